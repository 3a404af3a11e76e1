/*
 * Serializable holder for a launch ad's image file id, click link and introduction text.
 */
package com.nd.tq.association.ui.launcher;

import java.io.Serializable;

/**
 * 启动广告：图片文件id、点击链接和简介
 */
public class ADLoad implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String imageFid;
	private String link;
	private String introduce;

	public String getImageFid() {
		return imageFid;
	}

	public void setImageFid(String imageFid) {
		this.imageFid = imageFid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIntroduce() {
		return introduce;
	}
}
