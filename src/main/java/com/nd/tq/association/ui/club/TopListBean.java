/*
 * Recommended club entry holding only an image and a title.
 */
package com.nd.tq.association.ui.club;

/**
 * 推荐社团
 */
public class TopListBean {

	private String image;
	private String title;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
