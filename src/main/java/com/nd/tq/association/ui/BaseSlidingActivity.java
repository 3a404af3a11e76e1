/*
 * Base for activities with a sliding menu; onCreate stores the activity and application contexts,
 * the global helper and its request client for subclasses. Unlike BaseActivity, it neither
 * initialises UserMgr nor builds a loading dialog.
 */
package com.nd.tq.association.ui;

import android.content.Context;
import android.os.Bundle;

import com.android.smart.activity.SmartSlideMenuActivity;
import com.android.smart.http.IRequestClient;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.app.GlobalHelper;

public abstract class BaseSlidingActivity extends SmartSlideMenuActivity<AssnApplication> {

	protected Context mContext;
	// open api helper
	protected GlobalHelper mHelper;

	// request client
	protected IRequestClient mRequestClient;

	protected Context mAppContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAppContext=AssnApplication.getContext();
		mHelper = mApplication.getGloabalHelper();
		mRequestClient = mHelper.getIRequestClient();

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getApp() {
		return (T) AssnApplication.getApplication();
	}

	@Override
	protected void initSlideMenu() {
		super.initSlideMenu();
	}
}
