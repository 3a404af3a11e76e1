/*
 * Holds one image folder: its path, display name, cover image path and image count. All are set
 * through setters without checks, and count starts at 0.
 */
package com.nd.tq.association.ui.imgselector;

/** 相册(图片文件夹)信息 *****/
public class AlbumItem {
	private String path;// 文件夹路径
	private String name;// 文件夹名称
	private String firstImagePath;// 封面图片
	private int count;// 图片数量

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
