package com.android.smart.view.viewpager;

import android.support.v4.view.PagerAdapter;

/**
 * VerticalViewPager的页面Adapter
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
