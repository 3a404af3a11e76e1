/*
 * Turns ImageItems into local ImgPreviewInfos built from each item's path and hands that new list
 * to the shared preview adapter. A null list gives zero pages, and later changes to the items are
 * not seen.
 */
package com.nd.tq.association.ui.imgselector;

import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewInfo;

import java.util.ArrayList;
import java.util.List;

/** 本地选中图片的预览适配器 *****/
public class ImgPreviewPagerAdapter extends
		com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewPagerAdapter {

	public ImgPreviewPagerAdapter(List<ImageItem> items) {
		super(toPreviewInfos(items));
	}

	private static List<ImgPreviewInfo> toPreviewInfos(List<ImageItem> items) {
		List<ImgPreviewInfo> list = new ArrayList<ImgPreviewInfo>();
		if (items != null) {
			for (ImageItem item : items) {
				list.add(new ImgPreviewInfo(item.getImgPath(), true));
			}
		}
		return list;
	}
}
