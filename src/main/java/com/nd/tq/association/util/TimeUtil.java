/*
 * Formats millisecond timestamps with SimpleDateFormat, either by a pattern or as a relative
 * description chosen by how far time lies before now.
 */
package com.nd.tq.association.util;

import android.content.Context;

import com.nd.tq.association.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具（毫秒时间）
 */
public class TimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getStringTime(long time, String pattern) {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getStringTime(long time) {
        return getStringTime(time, DEFAULT_PATTERN);
    }

    /**
     * 相对时间描述：刚刚、N分钟前、N小时前（当天）、昨天 HH:mm、MM-dd HH:mm（当年）、yyyy-MM-dd
     */
    public static String getDateDescFormat(Context context, long time, long now) {
        // A time after now gives a negative diff, which falls into the "just now" case.
        long diff = now - time;
        if (diff < 60 * 1000L) {
            return context.getString(R.string.time_justNow);
        }
        if (diff < 60 * 60 * 1000L) {
            return context.getString(R.string.time_minutesAgo, (int) (diff / (60 * 1000L)));
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int nowYear = cal.get(Calendar.YEAR);
        int nowDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(time);
        // Day-of-year differences only hold within one year, hence the year check first. A time
        // three hours ago that falls on the previous calendar day gives days == 1 and the
        // yesterday form. Any time in an earlier year goes straight to yyyy-MM-dd.
        if (cal.get(Calendar.YEAR) == nowYear) {
            int days = nowDay - cal.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                // Whole hours, truncated: 150 minutes reports 2.
                return context.getString(R.string.time_hoursAgo, (int) (diff / (60 * 60 * 1000L)));
            }
            if (days == 1) {
                return context.getString(R.string.time_yesterday, getStringTime(time, "HH:mm"));
            }
            return getStringTime(time, "MM-dd HH:mm");
        }
        return getStringTime(time, "yyyy-MM-dd");
    }
}
