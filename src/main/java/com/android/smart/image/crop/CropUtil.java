/*
 * Decodes an image file into a CropImageView and saves a cropped bitmap as a timestamp-named JPEG
 * in a Crop folder on external storage. Saving and getRealFilePath share one static file-name
 * builder. The returned path therefore names a real file only after saveBitmap2Crop has run, and
 * it always reflects the most recent save.
 */
package com.android.smart.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * 图片剪切Ultl
 * 
 */
public class CropUtil {

	/**
	 * Computed once when the class loads, so a later change in storage state does not update this
	 * directory.
	 */
	private static String cropDir = getSDCardPath() + "Crop/";
	/**
	 * Holds the name of the last saved file and is reused across calls instead of being recreated.
	 */
	private static StringBuilder fileName = new StringBuilder();
	
	/**
	 * 根据路径裁剪图片
	 * @param mContext {@link Context}
	 * @param cropImageView {@link CropImageView}
	 * @param filePath String 裁剪的图片路径
	 * @throws Exception
	 */
	public static void cropImage(Context mContext,CropImageView cropImageView,String filePath) throws Exception {
		// Decodes the whole file through the content resolver; a missing or unreadable file
		// surfaces as the declared exception.
		Bitmap	bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(new File(filePath)));
		cropImageView.setDrawable(new BitmapDrawable(mContext.getResources(), bitmap), 300,300);
	}

	/**
	 * 保存裁剪图片
	 * @param bitmap
	 * @return boolean
	 */
	public static boolean saveBitmap2Crop(Bitmap bitmap) {
		boolean isSave ;
		if (!sdCardIsExit()) {//判断sdcard是否正常
			return false;
		}

		// Clears the previous name first; without this, a second save would append its timestamp
		// to the first name.
		resetStringBuilder();
		fileName.append(getCurrentTime()); //设置保存图片名称
		fileName.append(".jpg");
		
		creatDir(cropDir);//创建存储文件夹
		
		File file = new File(cropDir,fileName.toString());
		
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 is the highest JPEG setting, and the finally block closes the stream
				// even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);	
			} finally {
				out.close();
			}
			isSave = true;
		} catch (IOException e) {
			isSave = false;
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			isSave = false;
			e.printStackTrace();
		}
		return isSave;
	}
	
	
	/**
	 * 获取图片的真实路径 （路径+文件名）
	 * @return String 
	 */
	public static String getRealFilePath(){
		// Uses the name left by the last save; before any save this is just the directory path.
		return cropDir + fileName.toString();
	}

	/**
	 * 获取当前时间
	 * @return CharSequence
	 */
	private static CharSequence getCurrentTime() {
		
		// Names have one-second resolution, so two saves in the same second map to the same file
		// and the second overwrites the first.
		return DateFormat.format("yyyy-MM-dd-hh-mm-ss",new Date());
	}
	
	/**
	 * 重置文件名StringBuilder
	 */
	private static void resetStringBuilder(){
		if (fileName.length() > 0) {
			fileName.delete(0, fileName.length());
		}
	}
	
	/**
	 * 创建文件夹存储目录
	 * @param dirPath 路径
	 */
	private static String creatDir(String dirPath) {
	    File file = new File(dirPath);
		if(!file.exists()){
			file.mkdirs(); 
		}
		return dirPath;
	}


	/**
	 * 判断sdcard是否存在，是否能进行读写操作。
	 * @return 返回true时，sdcard可用，否则不可用。
	 */
	private static boolean sdCardIsExit() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获得sdcard路径
	 * @return String 路径 
	 */
	private static String getSDCardPath() {
		String path = null;
		if (sdCardIsExit()) {
			path = Environment.getExternalStorageDirectory().toString() + "/";
		}
		return path;
	}
}
