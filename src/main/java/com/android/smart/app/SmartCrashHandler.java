/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * builds a report of time, thread, device and stack trace, logs it, and writes it to a timestamped
 * file under the "crash" disk-cache directory. It then asks the app to exit and passes the
 * exception to the handler that was installed before init. init must run first, because
 * uncaughtException uses the context and app that init stores.
 */
package com.android.smart.app;

import android.content.Context;
import android.os.Build;

import com.android.smart.utils.CacheUtil;
import com.android.smart.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕捉：未捕获的异常写入崩溃日志，关闭所有Activity，再交给系统默认处理
 */
public class SmartCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "SmartCrashHandler";
	private static SmartCrashHandler instance;

	private Context mContext;
	private IApplication mApp;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private SmartCrashHandler() {
	}

	public static synchronized SmartCrashHandler getInstance() {
		if (instance == null) {
			instance = new SmartCrashHandler();
		}
		return instance;
	}

	public void init(Context context, IApplication app) {
		mContext = context;
		mApp = app;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself stops a repeated init from chaining the handler to itself and recursing.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while reporting is only printed, so the previous handler is still reached.
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("time: " + System.currentTimeMillis() + ", thread: " + thread.getName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.flush();
			Logger.e(TAG, sw.toString());
			File dir = CacheUtil.getDiskCacheDir(mContext, "crash");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			writer.write(sw.toString());
			writer.close();
			if (mApp != null) {
				mApp.exitApp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When there was no previous handler, nothing more happens after the report.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
