/*
 * Builds a camera Intent that saves the photo to a timestamped JPEG under DCIM/Camera, and keeps
 * that file's path in static state for getRealFilePath().
 */
package com.android.smart.image.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

/**
 * 拍照：生成相机Intent，照片存到DCIM/Camera下按时间命名的文件
 */
public class CameraUtil {

	/**
	 * Overwritten by each getCameraIntent() call, so read it before building the next intent; it
	 * is null until the first call.
	 */
	private static String realFilePath;

	/** 相机Intent，照片写入getRealFilePath()所指文件 */
	public static Intent getCameraIntent() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File file = new File(dir, "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", new Date()) + ".jpg");
		realFilePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/** 最近一次getCameraIntent()的照片路径 */
	public static String getRealFilePath() {
		return realFilePath;
	}
}
