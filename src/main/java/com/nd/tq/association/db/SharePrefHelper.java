/*
 * Wraps one private SharedPreferences file with typed get and set calls for String, boolean and
 * int. Each set call writes a single key and commits it at once. A shared singleton is available,
 * and newInstance gives separate wrappers over the same file.
 */
package com.nd.tq.association.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写帮助类
 */
public class SharePrefHelper {
	private static final String PREF_NAME = "association_pref";
	private static SharePrefHelper mInstance;
	private final SharedPreferences mPref;

	private SharePrefHelper(Context context) {
		// Uses the application context, so the long-lived singleton does not keep an Activity
		// alive.
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that two threads calling this at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized SharePrefHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharePrefHelper(context);
		}
		return mInstance;
	}

	/** 新建一个实例（同一个配置文件），不使用共享单例 */
	public static SharePrefHelper newInstance(Context context) {
		return new SharePrefHelper(context);
	}

	public String getPref(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public boolean getPref(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public int getPref(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void setPref(String key, String value) {
		// commit writes synchronously before it returns, so the value is stored once this call
		// ends. Each call opens its own editor, so writing several keys means several separate
		// commits.
		mPref.edit().putString(key, value).commit();
	}

	public void setPref(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public void setPref(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}
}
