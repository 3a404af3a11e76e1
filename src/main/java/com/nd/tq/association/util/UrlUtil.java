package com.nd.tq.association.util;

/**
 * 地址判断工具
 */
public class UrlUtil {
	/** 是否已是完整的网络地址（http/https） */
	public static boolean checkUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
