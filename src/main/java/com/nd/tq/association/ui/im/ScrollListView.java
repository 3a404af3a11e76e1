/*
 * Tracks a downward pull that starts while the first row is visible, growing the header's top
 * padding by half the finger's travel. Releasing past 50 dp switches the header to a loading state
 * and calls the listener once. Pull handling then stops until onRefreshComplete resets the header.
 */
package com.nd.tq.association.ui.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表：在顶部下拉时显示提示头，松手超过一定距离则调用 OnRefreshListener 加载更早的内容，
 * 加载完后调用 onRefreshComplete。
 */
public class ScrollListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private TextView mHeader;
	private boolean mRefreshing;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float mStartY = -1;
	private int mPull;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextSize(13);
		mHeader.setText("下拉加载更多");
		setHeaderPadding(0);
		// Added as a non-selectable header, so item click positions are shifted by one.
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉加载更多");
		setHeaderPadding(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener != null && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a touch that starts with the first row visible begins tracking.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				mPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that reaches the top partway through starts tracking from that point.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// Half the finger's distance; moving upward clamps it to 0.
					mPull = Math.max(0, (int) ((ev.getY() - mStartY) / 2));
					mHeader.setText(mPull > threshold() ? "松开加载更多" : "下拉加载更多");
					setHeaderPadding(mPull);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// At density 2 the threshold is 100 px: a 240 px drag gives a pull of 120 and
				// refreshes, while 180 px gives 90 and springs back.
				boolean refresh = mPull > threshold();
				mStartY = -1;
				mPull = 0;
				if (refresh) {
					mRefreshing = true;
					mHeader.setText("加载中...");
					// While loading, the header keeps half the threshold as extra top padding.
					setHeaderPadding(threshold() / 2);
					mListener.onRefresh();
				} else {
					setHeaderPadding(0);
				}
				break;
			}
		}
		// Always passed on, so normal list scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	private int threshold() {
		return (int) (50 * getResources().getDisplayMetrics().density);
	}

	private void setHeaderPadding(int top) {
		// 8 dp of base padding above and below; top adds to it.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, pad + top, 0, pad);
	}
}
