/*
 * Resolves a named subdirectory of the app's cache, preferring external cache when storage is
 * mounted and falling back to internal cache; the directory itself is not created.
 */
package com.android.smart.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录工具
 */
public class CacheUtil {

	/** 取缓存目录下的子目录：SD卡可用时用外部缓存目录，否则用应用内部缓存目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}
}
