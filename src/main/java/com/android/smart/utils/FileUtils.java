/*
 * Path-string checks for files and folders, file size, and directory creation; every method treats
 * a null or empty path as failure.
 */
package com.android.smart.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean isFileExist(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}

	public static boolean isFolderExist(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return false;
		}
		File dir = new File(dirPath);
		return dir.exists() && dir.isDirectory();
	}

	/** 文件大小(字节)，文件不存在时返回0 */
	public static long getFileSize(String filePath) {
		return isFileExist(filePath) ? new File(filePath).length() : 0;
	}

	public static boolean creatDir(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return false;
		}
		File dir = new File(dirPath);
		// Returns true if the path already exists, even when it is a file rather than a directory.
		return dir.exists() || dir.mkdirs();
	}
}
