/*
 * Draws its image as a circle inside the padded area. onDraw scales the bitmap like centerCrop and
 * paints the largest centered circle through a BitmapShader. A BitmapDrawable's bitmap is used
 * directly. Any other drawable is rendered into a cached bitmap that is reused until a different
 * drawable object is set.
 */
package com.android.smart.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片按centerCrop缩放后裁成内切圆显示
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private Drawable mCachedDrawable;
	private Bitmap mCachedBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Content size excludes padding; for example, a 100x80 view with 10 padding on every side
		// gives w 80 and h 60.
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable(), (int) w, (int) h);
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		// The larger ratio makes the bitmap cover both sides: a 200x100 bitmap in 80x60 gives
		// max(0.4, 0.6) = 0.6, so it is drawn 120x60.
		float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Centers the scaled bitmap in the content area; in that example the x offset is 10 + (80
		// - 120) / 2 = -10 and the y offset is 10 + 0 = 10.
		mMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
		// A new shader is built on every draw, so it always uses the current bitmap and matrix.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		// The radius is half the shorter side; in the example that is 30, centered at (50, 40).
		canvas.drawCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable, int w, int h) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The cache is keyed on drawable identity, so the same drawable object reuses the bitmap
		// rendered earlier.
		if (drawable != mCachedDrawable || mCachedBitmap == null) {
			// Drawables without an intrinsic size, such as a ColorDrawable, take the content size
			// instead.
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			// Before layout the content size can be 0, so there is nothing to render yet.
			if (bw <= 0 || bh <= 0) {
				return null;
			}
			mCachedBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mCachedBitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(canvas);
			mCachedDrawable = drawable;
		}
		return mCachedBitmap;
	}
}
