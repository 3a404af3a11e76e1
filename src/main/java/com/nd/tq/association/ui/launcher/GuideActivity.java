/*
 * First-run guide in which a ViewPager pages through three full-screen images. The start button
 * appears only on the last page. Tapping it opens SplashActivity and finishes the guide, so Back
 * does not lead here again.
 */
package com.nd.tq.association.ui.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;

/**
 * @function 首次启动的引导页：滑动浏览介绍图，最后一页点击“立即体验”进入启动页
 */
public class GuideActivity extends BaseActivity {
	/**
	 * The array order is the page order, and the last entry decides when the start button shows.
	 */
	private static final int[] PAGES = { R.drawable.guide_page_01, R.drawable.guide_page_02,
			R.drawable.guide_page_03 };
	private View mStartBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_launcher_guide);
		mStartBtn = findViewById(R.id.guide_start);
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, SplashActivity.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new GuideAdapter());
		// onPageSelected fires only when the page changes, so the button's state on the first page
		// comes from the layout. With three pages, only position 2 makes the button visible.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mStartBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GuideActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(PAGES[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView in instantiateItem; pages the pager drops would otherwise
			// stay in the container.
			container.removeView((View) object);
		}
	}
}
