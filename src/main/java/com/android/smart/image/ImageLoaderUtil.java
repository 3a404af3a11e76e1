/*
 * Builds loader URI strings by plain concatenation of a scheme prefix with a file path, drawable
 * resource id or asset name.
 */
package com.android.smart.image;

public class ImageLoaderUtil {
	
	/**
	 * 文件路径转换为Uri路径 方便图片框架加载
	 * @param path
	 */
	public static String getFilePath(String path){
		String imageUrl = "file://" + path;
		return imageUrl;

	}

	public static String getDrawablePath(int drawableId){
		String imageUrl = "drawable://" + drawableId;
		return imageUrl;

	}
	
	public static String getAssetsPath(String imgName){
		String imageUrl =  "assets://" + imgName;
		return imageUrl;

	}
	
	
	
}
