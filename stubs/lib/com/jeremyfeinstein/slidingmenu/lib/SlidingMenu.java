/* Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served by Maven): a plain menu layer
   laid over the window that toggle() shows and hides, with only the members the app calls. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;
	private Drawable mShadow;
	private int mShadowWidth;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
		setWillNotDraw(false);
		// a tap beside the menu (the behind offset) closes it
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** only LEFT is supported */
	public void setMode(int mode) {
	}

	/** touch modes are not supported: the menu opens and closes through toggle() */
	public void setTouchModeAbove(int mode) {
	}

	/** no fading in this stand-in */
	public void setFadeDegree(float degree) {
	}

	/** the part of the window's width left uncovered by the menu */
	public void setBehindOffsetRes(int resId) {
		setPadding(0, 0, getResources().getDimensionPixelSize(resId), 0);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void toggle() {
		// The layer is shown or hidden at once with no slide; the library's SlidingMenu animates
		// the content aside.
		boolean open = getVisibility() != VISIBLE;
		setVisibility(open ? VISIBLE : GONE);
		if (open && mOpenListener != null) {
			mOpenListener.onOpen();
		} else if (!open && mCloseListener != null) {
			mCloseListener.onClose();
		}
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mShadowWidth > 0) {
			int edge = getWidth() - getPaddingRight();
			mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}
}
