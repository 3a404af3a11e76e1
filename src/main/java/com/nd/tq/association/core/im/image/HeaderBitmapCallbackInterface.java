package com.nd.tq.association.core.im.image;

import android.widget.ImageView;

/**
 * @ClassName: HeaderBitmapCallbackInterface
 * @Description: 头像的回调接口
 * 
 */
public interface HeaderBitmapCallbackInterface {
	/**
	 * @Title: display
	 * @param imageView 显示头像控件
	 * @param url 当前头像的url地址
	 * @param defaultId 没有头像的情况用系统头像 
	 */
	public void display(ImageView imageView, String url, int defaultId);
	
	/**
	 * The argument types match the other display but in a different order, so check which overload
	 * a call resolves to.
	 */
	public void display(ImageView imageView, int id, String url);
	
}
