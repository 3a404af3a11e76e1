/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one call; code 200 means success. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
	public abstract void onResult(int code, T result, Throwable exception);

	public void onSuccess(T param) {
		onResult(200, param, null);
	}

	public void onFailed(int code) {
		onResult(code, null, null);
	}

	public void onException(Throwable exception) {
		onResult(1000, null, exception);
	}
}
