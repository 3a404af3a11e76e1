/*
 * Adds nothing to ImgPreviewViewPager; locking and touch handling are inherited, and only the
 * layout constructor is declared.
 */
package com.nd.tq.association.ui.imgselector;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewViewPager;

/** 选中图片预览的ViewPager *****/
public class ImgPreviewPager extends ImgPreviewViewPager {

	public ImgPreviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
