/*
 * Compresses a bitmap into a new JPEG file in the app cache directory, named after the current
 * millisecond time, and returns that file.
 */
package com.nd.tq.association.ui.club.album;

import android.graphics.Bitmap;

import com.nd.tq.association.app.AssnApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具。
 */
public class ImageUtils {

	/** 把图片存成缓存目录下的 JPEG 文件并返回该文件 */
	public static File saveBitmapToFile(Bitmap bitmap) throws IOException {
		File file = new File(AssnApplication.getContext().getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 of 100, and the finally block closes the stream even when compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}
}
