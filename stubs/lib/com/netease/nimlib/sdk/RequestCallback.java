/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
	void onSuccess(T param);

	void onFailed(int code);

	void onException(Throwable exception);
}
