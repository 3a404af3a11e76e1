/*
 * A ViewPager that, once given a scrolling ancestor, stops that ancestor from intercepting touches
 * during a gesture, so horizontal swipes reach the pager.
 */
package com.android.smart.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在可滑动父容器中的ViewPager：触摸期间让父容器不拦截事件，左右滑动不被父容器抢走
 */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup mNestedParent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup parent) {
		mNestedParent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNestedParent != null) {
			int action = ev.getAction();
			// Interception is disallowed on every event except UP and CANCEL, which release the
			// parent again for the next gesture.
			mNestedParent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
