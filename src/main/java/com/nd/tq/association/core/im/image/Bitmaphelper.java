/*
 * Shrinks a bitmap so it fits inside maxWidth by maxHeight while keeping its aspect ratio. A null
 * bitmap, or one that already fits, is returned as is, with no copy made.
 */
package com.nd.tq.association.core.im.image;

import android.graphics.Bitmap;

/**
 * 图片缩放。
 */
public class Bitmaphelper {

	/** 按比例缩小到不超过 maxWidth x maxHeight；已够小或为 null 时原样返回 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
			return bitmap;
		}
		// The smaller ratio is used so that both sides fit. For example, 400x200 into 100x100
		// gives min(0.25, 0.5) = 0.25, which produces 100x50.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
