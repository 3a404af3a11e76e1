/*
 * Immutable pair of a version name and its integer version code.
 */
package com.nd.tq.association.core.version;

/**
 * 版本号与版本名称
 */
public class VersionInfo {
	private String versionName;
	private int versionCode;

	public VersionInfo(String versionName, int versionCode) {
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
