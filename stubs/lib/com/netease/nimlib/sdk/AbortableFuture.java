/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk;

/** The outcome of a call, handed to the callback as soon as one is set. */
public class AbortableFuture<T> {
	private final int code;
	private final T result;

	public AbortableFuture(int code, T result) {
		this.code = code;
		this.result = result;
	}

	/**
	 * The callback runs at once inside setCallback; in the NIM SDK it runs later, when the request
	 * ends.
	 */
	public void setCallback(RequestCallback<T> callback) {
		if (callback == null) {
			return;
		}
		if (code == 200) {
			callback.onSuccess(result);
		} else {
			callback.onFailed(code);
		}
	}
}
