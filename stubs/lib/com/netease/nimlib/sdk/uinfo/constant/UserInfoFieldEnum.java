/* Stand-in for the NetEase NIM SDK (outside IM service): only what the app calls. */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
	AVATAR
}
