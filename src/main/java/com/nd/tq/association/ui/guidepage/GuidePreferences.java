/*
 * Stores one boolean per class name in a private preferences file. A class never marked reads
 * false, and setIsGuided writes true with a synchronous commit.
 */
package com.nd.tq.association.ui.guidepage;

import android.content.Context;

/**
 * 记录各页面是否已显示过引导图
 */
public class GuidePreferences {
	private static final String PREF_NAME = "guide_pref";

	public static boolean activityIsGuided(Context context, String className) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(className, true).commit();
	}
}
