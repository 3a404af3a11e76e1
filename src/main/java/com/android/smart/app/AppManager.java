/*
 * Tracks open Activities on a stack in the order they were added, so the last one added counts as
 * the current page. One lazily created instance is shared, and every method is synchronized on it.
 * finishAllActivity finishes each tracked Activity and then empties the stack.
 */
package com.android.smart.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：记录打开的Activity，便于取当前页面和退出程序
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Removing first keeps each Activity once and moves a re-added one to the top.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 当前(栈顶)Activity，没有时返回null */
	public synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public synchronized boolean isTopActivity(Class<?> cls) {
		Activity activity = currentActivity();
		return activity != null && activity.getClass().equals(cls);
	}

	public synchronized void finishAllActivity() {
		// Iterates over a copy, so the stack may change during finish() without disturbing the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
