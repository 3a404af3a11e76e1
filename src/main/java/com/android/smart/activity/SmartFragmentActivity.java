/*
 * Base FragmentActivity that registers itself with the application's AppManager when created and
 * removes itself when destroyed. It also reports each resume and pause to the analytics SDK, so
 * that SDK can count the time this screen spends in the foreground.
 */
package com.android.smart.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.smart.app.AppManager;
import com.android.smart.app.SmartApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * @描述：FragmentActivity的基类，功能是，添加到AppManager管理，方便获取Application的对象。 处理onCreate，onResume，onPause，
 *           onDestroy等生命周期统一入口
 */
public abstract class SmartFragmentActivity<T extends SmartApplication> extends FragmentActivity implements ISmartActivity<T> {

	protected T mApplication;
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
		// T erases to SmartApplication, so a getApp result of any other type fails here with a
		// ClassCastException.
		mApplication = (T) getApp();
		mAppManager = mApplication.getAppManager();
		mApplication.getAppManager().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause report below; together they mark when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
