/*
 * Calls lazyLoad only when the view exists and the fragment is visible to the user. There are two
 * entry points. onCreateView fires it if the fragment is already visible, and setUserVisibleHint
 * fires it on each later change to visible. The visibility hint can arrive before the view exists.
 * In that case mInitialized holds it back, and onCreateView then does the load. onDestroyView
 * resets the flag, so a fragment without a view is never loaded.
 */
package com.nd.tq.association.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：视图已创建且对用户可见时才调用lazyLoad（每次变为可见都会调用）
 */
public abstract class BaseLazyFragment extends BaseFragment {
	/** 当前是否对用户可见 */
	protected boolean isVisible;
	private boolean mInitialized;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// A hint that arrives before the view exists is ignored here. onCreateView picks it up
		// instead.
		if (isVisible && mInitialized) {
			lazyLoad();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The flag is set only after the base class has inflated the view and run initViews, so
		// lazyLoad can use the views.
		mInitialized = true;
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared first, so a visibility change that comes while the view is gone does not call
		// lazyLoad.
		mInitialized = false;
		super.onDestroyView();
	}

	/** 视图是否已初始化 */
	protected boolean isInitialized() {
		return mInitialized;
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();
}
