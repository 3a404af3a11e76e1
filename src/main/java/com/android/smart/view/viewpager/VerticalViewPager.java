/*
 * Pages vertically on top of ViewPager. Each layout or scroll moves every page from its horizontal
 * offset to a vertical one, and touch coordinates are swapped and rescaled before ViewPager sees
 * them.
 */
package com.android.smart.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager：把页面的横向位移换成纵向位移，并把触摸的横纵坐标互换交给ViewPager处理
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		layoutPages();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutPages();
	}

	private void layoutPages() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// pos is the page's offset in page widths; a page one width to the right gets pos 1,
			// is shifted back by its width and moved down by one height.
			float pos = (float) (child.getLeft() - getScrollX()) / width;
			child.setTranslationX(-pos * width);
			child.setTranslationY(pos * getHeight());
		}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		if (w > 0 && h > 0) {
			ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Restores the coordinates so the same event still reaches the children unswapped when it
		// is not intercepted.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
