/*
 * Builds Universal Image Loader display options: placeholder images for loading, empty address and
 * failure, memory and disk caching, rotation from EXIF data, and RGB_565 bitmaps.
 */
package com.nd.tq.association.ui.common.util.image;

import android.graphics.Bitmap;

import com.nd.tq.association.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示配置
 */
public class ImageOptions {

	/** 加载中、无地址、失败时都显示defaultResId */
	public static DisplayImageOptions getOptions(int defaultResId) {
		// RGB_565 takes 2 bytes per pixel instead of 4 but has no transparency.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getListOptions() {
		// Uses img_default for all three placeholder states.
		return getOptions(R.drawable.img_default);
	}

	/** 加载中显示默认图，无地址或失败时显示errorResId */
	public static DisplayImageOptions getListOptions(int errorResId) {
		// Only the loading state uses img_default; an empty address and a failed load both show
		// errorResId.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(errorResId).showImageOnFail(errorResId).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
