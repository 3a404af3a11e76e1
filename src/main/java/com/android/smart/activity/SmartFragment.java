/*
 * Base support fragment that, in onCreate, gets the application from the subclass's getApp, the
 * static application context and the AppManager. Unlike the activity bases, it never registers
 * itself with the manager.
 */
package com.android.smart.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.smart.app.AppManager;
import com.android.smart.app.SmartApplication;

public abstract class SmartFragment<T extends SmartApplication> extends Fragment implements ISmartActivity<T> {

	protected T 				mApplication;
	protected AppManager 		mAppManager;
	protected Context 			mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		doInitWork();
	}
	
	private void doInitWork() {
		mApplication = (T) getApp();
		// The static context is assigned in SmartApplication.onCreate and is null until that has
		// run.
		mContext = SmartApplication.getContext();
		mAppManager =  mApplication.getAppManager();
	}

}
