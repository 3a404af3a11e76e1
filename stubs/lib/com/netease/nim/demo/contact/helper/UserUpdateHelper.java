/* Stand-in for the NetEase NIM demo UI (profile update helper of the outside IM service). */
package com.netease.nim.demo.contact.helper;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

public class UserUpdateHelper {
	/** Accepts every update. */
	public static void update(UserInfoFieldEnum field, Object value, RequestCallbackWrapper<Void> callback) {
		if (callback != null) {
			callback.onResult(200, null, null);
		}
	}
}
