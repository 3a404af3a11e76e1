/*
 * A ListAdapter that its users can ask to refresh its rows.
 */
package com.nd.tq.association.ui.im.adapter;

import android.widget.ListAdapter;

public interface BaseRefreshAdapter extends ListAdapter {
	/**
	 * 父类刷新用
	 */
	void refresh();
}
