package com.nd.tq.association.core.im.image;

import android.graphics.Bitmap;

import com.nd.tq.association.R;

/**
 * The ImageCache class provides a simple storage manager for memory-based image data. This 
 * interface is used for retrieving bitmap image by URLs.
 *
 */
public interface ImageCache {

	/** The default bitmap returned when no data was found for a specified URL. */
	public static final Bitmap mDefaultBitmap = ImageManager.drawableToBitmap(R.drawable.yxp_logo);
	
	/**
	 * mDefaultBitmap is built once, when this interface is first initialized, through
	 * ImageManager.drawableToBitmap.
	 */
	public void put(String url, Bitmap bitmap);
	
}
