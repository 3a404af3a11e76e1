/*
 * Shows an image fitted and centered in the view, with a crop frame on top whose ratio is
 * cropWidth:cropHeight. layoutCrop computes the image rectangle mBounds and the initial centered
 * frame whenever the drawable or the view size changes. hitTest sorts each touch into a move mode
 * or a corner-drag mode; ACTION_MOVE then shifts the frame or calls resize, and both keep it
 * inside mBounds. getCropImage redraws the drawable into a cropWidth x cropHeight bitmap, scaled
 * so the frame fills it.
 */
package com.android.smart.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图：图片居中完整显示，其上一个定比例的裁剪框；拖动框内移动，拖动四角缩放；
 * getCropImage()取出框内的图，大小为cropWidth x cropHeight像素
 */
public class CropImageView extends View {

	private Drawable mDrawable;
	/**
	 * Rectangle the drawable is drawn into, in view pixels.
	 */
	private final Rect mBounds = new Rect();
	/**
	 * Crop frame in view pixels, kept inside mBounds by every move and resize.
	 */
	private final RectF mFrame = new RectF();
	/**
	 * Requested crop size: read as dp for the initial frame and as pixels for the output bitmap.
	 */
	private int mCropWidth;
	private int mCropHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	/**
	 * One of the MODE constants, chosen on ACTION_DOWN and reset on any action other than down or
	 * move.
	 */
	private int mMode;
	/**
	 * Previous touch point, used to compute move deltas.
	 */
	private float mLastX, mLastY;

	private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_LT = 2, MODE_RT = 3, MODE_LB = 4, MODE_RB = 5;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density converts the dp values (frame size, handle radius, touch slop, minimum size) to
		// pixels.
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/** 设置图片与裁剪框大小(dp，按图片大小缩小，保持宽高比) */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		// Also called from onSizeChanged, because the bounds cannot be computed until the view has
		// a size.
		layoutCrop();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutCrop();
	}

	private void layoutCrop() {
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : getWidth();
		int dh = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : getHeight();
		// Fit-inside scale: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1) = 0.5, so
		// bounds become (0, 250, 1000, 750).
		float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		int w = Math.round(dw * scale), h = Math.round(dh * scale);
		mBounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float fw = mCropWidth * mDensity, fh = mCropHeight * mDensity;
		// Shrinks the frame only when it does not fit. A 300x300 dp frame at density 2 is 600x600
		// px; in 1000x500 bounds, fit = min(1, 1.67, 0.83) = 0.83, giving about 500x500.
		float fit = Math.min(1f, Math.min(w / fw, h / fh));
		fw *= fit;
		fh *= fit;
		mFrame.set(mBounds.exactCenterX() - fw / 2, mBounds.exactCenterY() - fh / 2, mBounds.exactCenterX() + fw / 2,
				mBounds.exactCenterY() + fh / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		mDrawable.setBounds(mBounds);
		mDrawable.draw(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		// Four rectangles darken everything outside the frame without covering the frame itself.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		float r = 5 * mDensity;
		canvas.drawCircle(mFrame.left, mFrame.top, r, mPaint);
		canvas.drawCircle(mFrame.right, mFrame.top, r, mPaint);
		canvas.drawCircle(mFrame.left, mFrame.bottom, r, mPaint);
		canvas.drawCircle(mFrame.right, mFrame.bottom, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		canvas.drawRect(mFrame, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMode = hitTest(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_MOVE) {
				// The delta is clamped so the frame stops at the image edges: with 20 px between
				// the frame's right edge and the bounds, a 50 px drag right moves it only 20.
				float dx = Math.max(mBounds.left - mFrame.left, Math.min(mBounds.right - mFrame.right, x - mLastX));
				float dy = Math.max(mBounds.top - mFrame.top, Math.min(mBounds.bottom - mFrame.bottom, y - mLastY));
				mFrame.offset(dx, dy);
			} else if (mMode != MODE_NONE) {
				resize(x, y);
			}
			// Redraws on every move event, even in MODE_NONE.
			invalidate();
			break;
		default:
			mMode = MODE_NONE;
			break;
		}
		// Saved on every event, so the next move delta starts from this point.
		mLastX = x;
		mLastY = y;
		// Touches are consumed only when an image is set; otherwise this view does not receive the
		// rest of the gesture.
		return mDrawable != null;
	}

	private int hitTest(float x, float y) {
		// A corner is hit within 24 dp on both axes, and corners are tested before the interior,
		// so a touch near a corner resizes rather than moves.
		float slop = 24 * mDensity;
		boolean left = Math.abs(x - mFrame.left) < slop, right = Math.abs(x - mFrame.right) < slop;
		boolean top = Math.abs(y - mFrame.top) < slop, bottom = Math.abs(y - mFrame.bottom) < slop;
		// On a small frame a touch can be near several corners; the order LT, RT, LB, RB decides
		// which one wins.
		if (left && top) return MODE_LT;
		if (right && top) return MODE_RT;
		if (left && bottom) return MODE_LB;
		if (right && bottom) return MODE_RB;
		return mFrame.contains(x, y) ? MODE_MOVE : MODE_NONE;
	}

	/** 对角固定，按宽高比缩放，不小于48dp，不超出图片 */
	private void resize(float x, float y) {
		boolean left = mMode == MODE_LT || mMode == MODE_LB, top = mMode == MODE_LT || mMode == MODE_RT;
		// The corner opposite the dragged one stays fixed.
		float fixX = left ? mFrame.right : mFrame.left, fixY = top ? mFrame.bottom : mFrame.top;
		// The ratio is taken from the current frame, so it stays as layoutCrop set it.
		float ratio = mFrame.width() / mFrame.height();
		float maxW = left ? fixX - mBounds.left : mBounds.right - fixX;
		float maxH = top ? fixY - mBounds.top : mBounds.bottom - fixY;
		// Width follows whichever axis moved farther, measured in width units. With the fixed
		// corner at (100, 100), ratio 2 and the finger at (300, 180), this gives max(200, 80 * 2)
		// = 200, so height is 100.
		float w = Math.max(Math.abs(x - fixX), Math.abs(y - fixY) * ratio);
		// Capped so the frame stays inside mBounds on both axes.
		w = Math.min(w, Math.min(maxW, maxH * ratio));
		// The minimum width is 48 dp but never more than the cap, so the frame still fits on a
		// small image.
		w = Math.max(w, Math.min(48 * mDensity, Math.min(maxW, maxH * ratio)));
		float h = w / ratio;
		mFrame.set(left ? fixX - w : fixX, top ? fixY - h : fixY, left ? fixX : fixX + w, top ? fixY : fixY + h);
	}

	/** 框内的图，缩放为cropWidth x cropHeight像素 */
	public Bitmap getCropImage() {
		if (mDrawable == null || mFrame.isEmpty()) {
			return null;
		}
		// The output is always mCropWidth x mCropHeight pixels, whatever the frame's size on
		// screen.
		Bitmap bitmap = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Scaling and then translating maps the frame's top-left corner to (0, 0) and its size
		// onto the bitmap; a 500x500 frame into a 300x300 output scales by 0.6.
		canvas.scale(mCropWidth / mFrame.width(), mCropHeight / mFrame.height());
		canvas.translate(-mFrame.left, -mFrame.top);
		// Bounds are set again because the drawable draws into its current bounds.
		mDrawable.setBounds(mBounds);
		mDrawable.draw(canvas);
		return bitmap;
	}
}
