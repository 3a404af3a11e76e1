/*
 * Base fragment that sets up its shared helpers in onCreate. It takes the app context, the app's
 * GlobalHelper and that helper's request client, so subclasses can use them once created.
 * onCreateView inflates the layout from getContentViewId and passes the root to initViews before
 * returning it.
 */
package com.nd.tq.association.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.smart.activity.SmartFragment;
import com.android.smart.http.IRequestClient;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.app.GlobalHelper;

/**
 * Fragment基类：准备帮助类和请求客户端，按getContentViewId加载布局后交给initViews
 */
public abstract class BaseFragment extends SmartFragment<AssnApplication> {
	protected GlobalHelper mHelper;
	protected IRequestClient mRequestClient;
	protected Context mAppContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = AssnApplication.getContext();
		// mApplication comes from SmartFragment. The request client is taken from this helper, so
		// the helper must be set before the client is read.
		mHelper = mApplication.getGloabalHelper();
		mRequestClient = mHelper.getIRequestClient();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(getContentViewId(), container, false);
		// Runs before the view is returned, so subclasses can find and set up child views here.
		initViews(view);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getApp() {
		return (T) AssnApplication.getApplication();
	}

	/** 布局资源id */
	protected abstract int getContentViewId();

	/** 初始化布局中的控件 */
	protected abstract void initViews(View view);
}
