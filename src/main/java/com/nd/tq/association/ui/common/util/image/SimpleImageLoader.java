/*
 * Wraps ImageLoader.displayImage with the list options from ImageOptions; the second overload
 * passes errorImage on to ImageOptions.getListOptions.
 */
package com.nd.tq.association.ui.common.util.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleImageLoader {

	private final static String TAG = "SimpleImageLoader";
	
	public static void display(ImageView imageView, String imageUrl){
	    // A null or empty URL or a null view skips the load entirely, leaving whatever the view
	    // already shows.
	    if((imageUrl!=null)&&!"".equals(imageUrl)&&(imageView!=null)) {
	        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptions.getListOptions());
	    }
	}  
	
	public static void display(ImageView imageView, String imageUrl, int errorImage){
        if((imageUrl!=null)&&!"".equals(imageUrl)&&(imageView!=null)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptions.getListOptions(errorImage));
        }
    }
}
