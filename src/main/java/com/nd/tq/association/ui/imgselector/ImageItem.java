/*
 * One selectable image: its path and whether it is selected. The no-argument constructor leaves
 * the path null and selected false.
 */
package com.nd.tq.association.ui.imgselector;

/** 图片选择项 *****/
public class ImageItem {
	private String imgPath;
	private boolean selected;

	public ImageItem() {
	}

	public ImageItem(String imgPath, boolean selected) {
		this.imgPath = imgPath;
		this.selected = selected;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
