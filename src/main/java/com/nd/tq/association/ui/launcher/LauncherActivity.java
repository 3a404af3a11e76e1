/*
 * Routes the entry screen to the guide or the splash screen from the helper's first-launch flag.
 * It then finishes itself so that pressing back does not return here.
 */
package com.nd.tq.association.ui.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;

/**
 * 
 * @function 应用启动页：首次启动进入引导页，否则进入启动页
 * 
 */
public class LauncherActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_launcher);
		doLuncher();
	}

	private void doLuncher() {
		Intent intent = null;
		// SplashActivity calls mHelper.setLunchered when it opens.
		if (mHelper.isFirstLauncher()) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, SplashActivity.class);
		}
		startActivity(intent);
		finish();
	}

}
