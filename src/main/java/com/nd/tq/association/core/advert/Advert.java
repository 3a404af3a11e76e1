/*
 * Serializable advert carrying an image file id, title, category, link target, type and detail
 * images, or a local drawable resource instead.
 */
package com.nd.tq.association.core.advert;

import java.io.Serializable;

/**
 * 广告：图片文件id、标题、类别（0/10 链接，11 赞助商，12 活动小组）、链接地址和详情图片
 */
public class Advert implements Serializable {
	private static final long serialVersionUID = 1L;

	private String image_fid;
	private String title;
	/**
	 * The category is kept as a string, so compare it with string codes rather than ints.
	 */
	private String category;
	private String href;
	private String type;
	private String[] link;
	/** 本地图片资源，非0时显示本地图片 */
	private int resId;

	public String getImage_fid() {
		return image_fid;
	}

	public void setImage_fid(String image_fid) {
		this.image_fid = image_fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getLink() {
		return link;
	}

	public void setLink(String[] link) {
		this.link = link;
	}

	public int getResId() {
		return resId;
	}

	/**
	 * Zero, the default, means there is no local image; any other id marks the advert as local.
	 */
	public boolean isLocal() {
		return resId != 0;
	}
}
