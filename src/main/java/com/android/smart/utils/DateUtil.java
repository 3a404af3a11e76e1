/*
 * Date helpers: the current time, a signed whole-second difference, and pattern parsing.
 */
package com.android.smart.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static Date getNow() {
		return new Date();
	}

	/** date1与date2相差的秒数(date1 - date2) */
	public static long diffSeconds(Date date1, Date date2) {
		// Integer division truncates toward zero: 1500 ms gives 1, and -1500 ms gives -1.
		return (date1.getTime() - date2.getTime()) / 1000;
	}

	/** 按格式解析日期，格式不符时返回null */
	public static Date parse(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
