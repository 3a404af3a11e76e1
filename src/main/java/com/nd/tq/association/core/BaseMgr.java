/*
 * Base for managers that hold an Android Context and the request client taken from the shared
 * RequestClientMgr.
 */
package com.nd.tq.association.core;

import android.content.Context;

import com.android.smart.http.IRequestClient;
import com.nd.tq.association.api.RequestClientMgr;

public class BaseMgr {
	public Context mContext;
	public IRequestClient mRequestClient;

	public BaseMgr() {
	}

	protected BaseMgr(Context context) {
		init(context);
	}
	 
	public void init(Context context) {
		// Only the first non-null context is kept; later calls or a null context change nothing.
		// The no-arg constructor leaves both fields null until init runs.
		if (context != null && mContext == null) {
			mContext = context;
			RequestClientMgr mgr = RequestClientMgr.getInstance();
			mgr.init(context);
			mRequestClient = mgr.getRequest();
		}
	}

}
