/*
 * Blank checks that ignore surrounding whitespace, and lenient integer parsing.
 */
package com.android.smart.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、空串或只含空白时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 转为整数，不是数字时返回0 */
	public static int strToInt(String str) {
		try {
			// Null, blank and overflowing input all return 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
