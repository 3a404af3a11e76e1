/*
 * Shows short toasts from any thread: on the main thread it shows at once, otherwise it posts the
 * toast to the main looper.
 */
package com.android.smart.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具，可在任意线程调用
 */
public class ToastUtils {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			// Toasts need the main looper; this post runs later, after show has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
