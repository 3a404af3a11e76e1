package com.nd.tq.association.util;

import com.android.smart.utils.SDCardUtils;

/**
 * SD 卡工具：isSdCardExist 来自框架的 SDCardUtils。
 */
public class SdCardUtils extends SDCardUtils {

	/** SD 卡根目录，没有 SD 卡时为空串 */
	public static String getSdCardPath() {
		return getSDPath();
	}
}
