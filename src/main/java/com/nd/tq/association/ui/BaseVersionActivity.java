/*
 * Base activity that checks for a new version. init registers this activity on the event bus and
 * sets up VersionMgr. checkVersion starts the check. The resulting VersionEvent chooses one of
 * three outcomes: exit the app when a forced update is refused, launch the package installer for a
 * downloaded APK, or call doRunning so the normal flow goes on.
 */
package com.nd.tq.association.ui;

import android.content.Intent;
import android.net.Uri;

import com.nd.tq.association.core.version.VersionEvent;
import com.nd.tq.association.core.version.VersionMgr;

/**
 * 检测版本的页面基类：强制更新被取消则退出应用，下载完成则安装，否则继续doRunning
 */
public abstract class BaseVersionActivity extends BaseActivity {

	protected void init() {
		// Registers on the bus before VersionMgr starts, so no VersionEvent is missed.
		registerBusEvent();
		VersionMgr.getInstance().init(this);
	}

	/** 检测版本，检测结束时关闭加载框，结果由onEventMainThread(VersionEvent)处理 */
	protected void checkVersion() {
		VersionMgr.getInstance().checkVersion(mLoadDialog);
	}

	/** 版本检测通过后继续执行的流程 */
	protected void doRunning() {
	}

	public void onEventMainThread(VersionEvent event) {
		// Exit is checked first, so an event that is both exit and install exits.
		if (event.isExit()) {
			mApplication.exitApp();
		} else if (event.isInstall()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(event.getApkFile()), "application/vnd.android.package-archive");
			// NEW_TASK starts the system installer in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			doRunning();
		}
	}
}
