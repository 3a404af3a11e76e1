/*
 * Reply of the server's version check, filled by praseJson in VersionMgr.checkVersion. Every field
 * is kept as a raw string. The two boolean checks interpret those strings, and the version number
 * is converted to int later by StringUtils.strToInt. android_compel has no getter here and is read
 * only through isForceUpdate.
 */
package com.nd.tq.association.core.version;

import android.text.TextUtils;

import com.nd.tq.association.core.BaseResponse;

/**
 * 版本更新的实体
 */
public class VersionUpdateInfo extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	
	/** 
	 * 是否强制更新,字符串true:强制更新,其他非强制更新 
	 */
	private String android_compel;
	/**
	 * 版本更新内容
	 */
	private String android_info;
	/**
	 * 版本名称描述
	 */
	private String android_version;
	/**
	 * 版本数字
	 */
	private String android_version_number;
	/**
	 * 版本更新URL
	 */
	private String apk_url;
	/**
	 * best为最新版本,其他为有新版本
	 */
	private String status;
	
	public void setAndroid_compel(String android_compel) {
		this.android_compel = android_compel;
	}
	public String getAndroid_info() {
		return android_info;
	}
	public void setAndroid_info(String android_info) {
		this.android_info = android_info;
	}
	public String getAndroid_version() {
		return android_version;
	}
	public void setAndroid_version(String android_version) {
		this.android_version = android_version;
	}
	public String getAndroid_version_number() {
		return android_version_number;
	}
	public void setAndroid_version_number(String android_version_number) {
		this.android_version_number = android_version_number;
	}
	public String getApk_url() {
		return apk_url;
	}
	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * 是否强制更新
	 */
	public boolean isForceUpdate() {
		// Exact, case-sensitive match: "true" forces an update, while null, empty or "TRUE" do
		// not.
		return !TextUtils.isEmpty(android_compel) 
				&& android_compel.equals("true");
	}

	/**
	 * 是否有新版本
	 */
	public boolean isHasNewVersion() {
		// A null or empty status also counts as a new version, so a reply without status leads to
		// the update dialogs.
		return TextUtils.isEmpty(status) || !status.equals("best");
	}
	
	@Override
	public String toString() {
		return "VersionUpdateInfo [android_compel=" + android_compel
				+ ", android_info=" + android_info + ", android_version="
				+ android_version + ", android_version_number="
				+ android_version_number + ", apk_url=" + apk_url
				+ ", status=" + status + "]";
	}
}
