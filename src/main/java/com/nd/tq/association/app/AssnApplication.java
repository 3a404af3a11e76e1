/*
 * The application subclass. Its pre-create hook sets up configuration and the global helper, and
 * its after-create hook sets up the request client and user manager. It also starts the messaging
 * service, handles double-back exit, and lazily holds one shared avatar cache.
 */
package com.nd.tq.association.app;

import android.content.Intent;
import android.widget.Toast;

import com.android.smart.app.SmartApplication;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.core.im.ImService;
import com.nd.tq.association.core.im.image.ProfileImageCacheManager;
import com.nd.tq.association.core.user.UserMgr;

/**
 * 应用入口：初始化配置、全局帮助类、请求客户端和用户管理
 */
public class AssnApplication extends SmartApplication {
	private static final long EXIT_INTERVAL = 2000;
	private static ProfileImageCacheManager mProfileImageCacheManager;
	private long mLastBackTime;

	@Override
	public String getAppName() {
		return AppConfig.APP_NAME;
	}

	@Override
	protected void onPrecreate() {
		AppConfig.getInstance().initConfig(this);
		GlobalHelper.getInstance().init(this);
	}

	@Override
	protected void onAftercreate() {
		RequestClientMgr.getInstance().init(this);
		UserMgr.getInstance().init(this);
	}

	public GlobalHelper getGloabalHelper() {
		return GlobalHelper.getInstance();
	}

	/** 启动消息服务 */
	public void startImService() {
		startService(new Intent(this, ImService.class));
	}

	/** 两秒内连按两次返回键退出程序 */
	public void exitBy2Click() {
		long now = System.currentTimeMillis();
		// The first press, or one more than 2000 ms after the last, only records the time and
		// shows the hint; presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only rearm
		// the timer.
		if (now - mLastBackTime > EXIT_INTERVAL) {
			mLastBackTime = now;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			exitApp();
		}
	}

	/** 头像缓存，首次使用时在主线程创建（其Handler绑定主线程） */
	public static ProfileImageCacheManager getmProfileImageCacheManager() {
		if (mProfileImageCacheManager == null) {
			mProfileImageCacheManager = new ProfileImageCacheManager();
		}
		return mProfileImageCacheManager;
	}
}
