/*
 * Serializable holder of an image URI and a flag marking it as a local file, so it can travel as
 * an intent extra; ImgShowActivity reads it under "imageShowInfo" and resolves local URIs
 * separately.
 */
package com.nd.tq.association.ui.common.img;

import java.io.Serializable;

/**
 * 图片预览自动封装的信息类
 * 
 */
public class ImgShowInfo implements Serializable {

	private String uri;
	private boolean isLocalImg;

	/**
	 * 
	 * @param uri
	 *            图片路径
	 * @param isLocalImg
	 *            是否为本地图片
	 */
	public ImgShowInfo(String uri, boolean isLocalImg) {
		this.uri = uri;
		this.isLocalImg = isLocalImg;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isLocalImg() {
		return isLocalImg;
	}

	public void setLocalImg(boolean isLocalImg) {
		this.isLocalImg = isLocalImg;
	}
}
