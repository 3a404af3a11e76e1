/*
 * Saves the latest version name and code reported by the server in shared preferences under two
 * fixed keys, and reads them back. getNewVersion always returns a new object. When nothing has
 * been saved, the code is 0, so no installed version counts as older.
 */
package com.nd.tq.association.core.version;

import android.content.Context;

import com.nd.tq.association.db.SharePrefHelper;

public class VersionDao {
	
	private static final String KEY_NEW_VERSION_NAME = "versionName";
	private static final String KEY_NEW_VERSION_CODE = "versionCode";
	
	public static void updateNewVersion(Context context, VersionInfo version) {
		SharePrefHelper.getInstance(context).setPref(
				KEY_NEW_VERSION_NAME, version.getVersionName());
		SharePrefHelper.getInstance(context).setPref(
				KEY_NEW_VERSION_CODE, version.getVersionCode());
	}
	
	public static VersionInfo getNewVersion(Context context) {
		// 读取保存的最新版本号和版本名称
		String versionName = SharePrefHelper.getInstance(context).getPref(
				KEY_NEW_VERSION_NAME, "");
		int versionCode = SharePrefHelper.getInstance(context).getPref(
				KEY_NEW_VERSION_CODE, 0);
		VersionInfo version = new VersionInfo(versionName, versionCode);
		return version;
	}
}
