/*
 * Holds the result of an image scan, which ImgSelectActivity reads after a successful load event.
 * It treats a null directory as an album with no pictures; otherwise that directory is the one it
 * lists.
 */
package com.nd.tq.association.ui.imgselector;

import java.io.File;

/** 图片扫描信息 *****/
public class ImgScanInfo {
	private File imgDir;// 照片来源文件夹
	private int picsSize;// 文件夹内图片数量
	private int totalCount = 0;
	public File getImgDir() {
		return imgDir;
	}
	public void setImgDir(File imgDir) {
		this.imgDir = imgDir;
	}
	public int getPicsSize() {
		return picsSize;
	}
	public void setPicsSize(int picsSize) {
		this.picsSize = picsSize;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
}
