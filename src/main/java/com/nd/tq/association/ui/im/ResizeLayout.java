/*
 * A LinearLayout that passes every size change on to an optional OnResizeListener.
 */
package com.nd.tq.association.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 纵向布局，尺寸变化（如软键盘弹出、收起）时通知 OnResizeListener。
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after super, with the new and old sizes. On the first layout the old sizes are 0;
		// a height dropping from 1200 to 700 reports h 700 and oldh 1200.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
