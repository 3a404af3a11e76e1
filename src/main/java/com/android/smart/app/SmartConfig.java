/*
 * Builds the resource path on the SD card from the application's name, and uses a fixed folder
 * when no application is available.
 */
package com.android.smart.app;

import com.android.smart.utils.SDCardUtils;

public class SmartConfig {

	/**
	 * Read once, when the class initializes; if that happens before SmartApplication.onCreate, it
	 * stays null and the fallback path is used.
	 */
	public static SmartApplication mApp = SmartApplication.getApplication();

    /**
     * 返回本App资源在SDCard上的缓存目录
     */
	public static String getAppSDResPath() {
        String sdPth = "";
         if (mApp != null) {
             String appName = mApp.getAppName();
             sdPth = SDCardUtils.getSDPath() + "/" + appName + "/res";
         } else {
             sdPth = SDCardUtils.getSDPath() + "/smart/res";
         }
        return sdPth;

	}
}
