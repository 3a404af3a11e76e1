/*
 * Static date helpers: age as a plain year difference, a sign looked up by month and day, days in
 * a month, and weekday names from string arrays.
 */
package com.nd.tq.association.util;

import android.content.Context;

import com.nd.tq.association.R;

import java.util.Calendar;

/**
 * 日期工具：年龄、星座、月份天数、星期
 */
public class DateUtils {

    // 每月中下一个星座开始的日期
    private static final int[] CONSTELLATION_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

    public static int getAge(int birthYear, int curYear) {
        return curYear - birthYear;
    }

    /**
     * @param month 月份，1-12
     */
    public static String getConstellation(int month, int day, Context context) {
        String[] names = context.getResources().getStringArray(R.array.person_constellations);
        // Before the month's start day the name at month - 1 is used, otherwise the next one.
        // Month 3, day 25 gives index 3, because 25 is not below 21. Month 12 past its start day
        // gives 12, which % 12 wraps to 0.
        int index = day < CONSTELLATION_START_DAYS[month - 1] ? month - 1 : month;
        return names[index % 12];
    }

    /**
     * 某年某月的天数
     * 
     * @param month 月份，1-12
     */
    public static int setMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only year and month decide the result. A
        // leap-year February yields 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK，1为周日
     */
    public static String getChineseWeek(Context context, int dayOfWeek) {
        return context.getResources().getStringArray(R.array.person_weeks)[dayOfWeek - 1];
    }
}
