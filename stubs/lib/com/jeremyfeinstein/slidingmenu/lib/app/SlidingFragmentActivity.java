/* Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app, not served by Maven): a FragmentActivity
   whose SlidingMenu is added on top of the window's decor view, with only the members the app calls. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing checks that setBehindContentView gets called; the library's activity throws
		// after onCreate when it was not.
		mSlidingMenu = new SlidingMenu(this);
	}

	/** the menu's layout; it is attached to the decor view at once, so setContentView does not remove it */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.removeAllViews();
		mSlidingMenu.addView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		if (mSlidingMenu.getParent() == null) {
			((ViewGroup) getWindow().getDecorView()).addView(mSlidingMenu,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
