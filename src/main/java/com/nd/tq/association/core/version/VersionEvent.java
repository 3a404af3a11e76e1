/*
 * Message posted for the UI at the end of the update flow, carrying the server's update info plus
 * the APK and the two flags. VersionMgr builds it in only two shapes: no file, isInstall false,
 * with isExit true or false; or a file with isExit false and isInstall true.
 */
package com.nd.tq.association.core.version;

import java.io.File;

/**
 * 版本信息更新时用到的Event,
 * 有以下三种状态:
 * 	1:强制更新/通过DownloadMgr 下载成功 时
 * 		apkFile:	保存在本地的apk
 * 		isExit:		false
 * 		isInstall:	true
 * 	2:强制更新/通过DownloadMgr 下载失败 时
 * 		apkFile:	null
 * 		isExit:		true
 * 		isInstall:	false
 * 	3:否则
 * 		apkFile:	null
 * 		isExit:		false
 * 		isInstall:	false
 *
 */
public class VersionEvent {
	
	private VersionUpdateInfo version;
	private File apkFile;
	// 强制更新,取消时退出应用程序
	private boolean isExit = false;
	// 是否安装应用程序
	private boolean isInstall = false;
	
	public VersionEvent(VersionUpdateInfo version, File apkFile, boolean isExit, boolean isInstall) {
		this.version = version;
		this.apkFile = apkFile;
		this.isExit = isExit;
		this.isInstall = isInstall;
	}
	
	public VersionUpdateInfo getVersion() {
		return version;
	}

	public void setVersion(VersionUpdateInfo version) {
		this.version = version;
	}

	public File getApkFile() {
		return apkFile;
	}

	public void setApkFile(File apkFile) {
		this.apkFile = apkFile;
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	public boolean isInstall() {
		return isInstall;
	}

	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}
}
