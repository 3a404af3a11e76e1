/* Stand-in for the android-viewflow library (ViewFlow): a horizontal pager of an adapter's views. */
package org.taptwo.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/** One page per adapter item; the page count is re-read after each page is built. */
public class ViewFlow extends ViewPager {
	private CircleFlowIndicator mIndicator;
	private int mCount;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public void setAdapter(final Adapter adapter) {
		mCount = adapter.getCount();
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mCount;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = adapter.getView(position, null, container);
				container.addView(v);
				// Count changes are noticed only when a page is built, unlike the library's
				// ViewFlow, which registers a data set observer on the adapter.
				if (adapter.getCount() != mCount) {
					post(new Runnable() {
						public void run() {
							mCount = adapter.getCount();
							getAdapter().notifyDataSetChanged();
							updateIndicator();
						}
					});
				}
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		updateIndicator();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		updateIndicator();
	}

	private void updateIndicator() {
		if (mIndicator != null) {
			mIndicator.update(mCount, getCurrentItem());
		}
	}
}
