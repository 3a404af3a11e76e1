/*
 * Base activity that gets the application from the subclass's getApp during onCreate and keeps its
 * AppManager. It registers itself with that manager when created and removes itself in onDestroy,
 * so the manager tracks the activities that are alive.
 */
package com.android.smart.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.smart.app.AppManager;
import com.android.smart.app.SmartApplication;

public abstract class SmartActivity<T extends SmartApplication> extends Activity implements ISmartActivity<T> {

	protected T   mApplication;
	protected AppManager mAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		doInitWork();
	}

	@Override
	protected void onDestroy() {
		mApplication.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	private void doInitWork() {
		// T erases to SmartApplication, so this cast fails at once if getApp returns any other
		// type.
		mApplication =  (T) getApp();
		mAppManager =  mApplication.getAppManager();
		mApplication.getAppManager().addActivity(this);
	}
	
}
