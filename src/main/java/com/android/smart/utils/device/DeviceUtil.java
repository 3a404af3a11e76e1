/*
 * Returns a device identifier from the telephony device id, then ANDROID_ID, then a UUID generated
 * once and saved in private preferences so that later calls return the same value.
 */
package com.android.smart.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceUtil {

	/**
	 * 设备标识：IMEI；取不到(无权限或无电话模块)时用ANDROID_ID，再取不到时用本机首次生成并保存的UUID
	 */
	public static String getIMEI(Context context) {
		String id = null;
		// Any exception from the service lookup or getDeviceId is only logged, and the code falls
		// through to ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("smart_device", Context.MODE_PRIVATE);
			id = sp.getString("device_id", null);
			if (TextUtils.isEmpty(id)) {
				// Stripping the dashes leaves 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}
}
