/*
 * Runs the startup chain: a welcome animation, then a network check, then a server connection
 * whose result arrives as a ServerConnectEvent. A successful connection goes on to checkVersion
 * from the base class. doRunning routes by login state: a stored login either opens ADActivity at
 * once or starts an auto login. The LoginEvent from that auto login then picks ADActivity or
 * LoginActivity.
 */
package com.nd.tq.association.ui.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.smart.netstate.NetWorkUtil;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.server.ServerConfig;
import com.nd.tq.association.app.server.ServerConnectEvent;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.ui.BaseVersionActivity;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.user.login.LoginActivity;

/**
 * @function 启动页：服务器连接、自动登录完成后跳转具体页面
 */
public class SplashActivity extends BaseVersionActivity {
	private View mGuidView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_launcher_splash);
		mHelper.setLunchered();
		init();
	}

	@Override
	protected void init() {
		super.init();
		doAnimation();
	}

    private void doAnimation(){
        mGuidView = findViewById(R.id.guideView);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome_anim);
        // Fill-after keeps the view in its final animated state instead of snapping back when the
        // animation ends.
        anim.setFillEnabled(true);   
        anim.setFillAfter(true);  
        mGuidView.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {  
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            // The network check starts only after the animation has finished.
            public void onAnimationEnd(Animation animation) {
            	DetectionNetwork();
            }
        });
    }
    
	// 检测网络：无网络时弹窗提示，有网络时等待0.8秒后连接服务器
	protected void DetectionNetwork(){
		// With no network, the dialog offers retry, which reruns this check and can open a fresh
		// dialog, or exit, which only finishes this screen. The back key inside the dialog
		// dismisses it and exits the app, and returning true consumes every key.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			dialog = new CommonAlertDialog(SplashActivity.this, new CommonAlertDialog.OnDialogListener() {
				
				@Override
				public void OnLeftClick() {
					DetectionNetwork();
				}
				
				@Override
				public void OnRightClick() {
					finish();
				}
			});
			dialog.setMsg("呜~~ 小U找不到网络了╮(╯_╰)╭");
			dialog.setLeftBtnText("重试");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						mApplication.exitApp();
					}
					return true;
				}
			});
			dialog.setRightBtnText("退出");
			dialog.show();
		} else {
			try {
				Thread.sleep(800);
			} catch (Exception e) {

			}
			doStart();
		}
	}
	
	private void doStart() {
		// The loading dialog stays up until the LoginEvent handler dismisses it.
		mLoadDialog.show(R.string.load_connectServer);
		ServerConfig.connectServer(this);
	}
	
	private CommonAlertDialog dialog;

	@Override
	public void handleBack() {
		if (dialog != null)
			dialog.dismiss();
		mApplication.exitApp();
	}

	@Override
	protected void doRunning() {
		if (mHelper.isLogin()) {
			handleAutoLogin();
		} else {
			doSkipPage(LoginActivity.class);
		}
	}
	
	/**
	 * If the user manager already holds a login, the advert screen opens at once. Otherwise an
	 * auto login starts and the LoginEvent handler picks the next screen.
	 */
	private void handleAutoLogin() {
		User user = mHelper.getCurUser();
		if (mUserMgr.isHasLogined()) {
			doSkipPage(ADActivity.class);
		} else {
			mUserMgr.doAutoLogin(user,false);
		}
	}
	
	public void onEventMainThread(ServerConnectEvent event) {
		Activity mActivity = mApplication.getAppManager().currentActivity();
		// Events can arrive while another screen is in front, so only this screen in front acts on
		// them. An error event shows its message, exits the app and finishes this screen.
		if (mActivity instanceof SplashActivity) {// 仅当前页面为启动页时处理
			if (event != null && !event.isError()) {// 服务器连接成功
				checkVersion();
			} else {
				ToastUtils.show(this, event.getMsg());
				mApplication.exitApp();
				finish();
			}
		}
	}
	
	public void onEventMainThread(LoginEvent event) {
		mLoadDialog.dismiss();
		if (!event.isError()) {
			// 启动广告页
			doSkipPage(ADActivity.class);
		} else {
			doSkipPage(LoginActivity.class);
		}
	}
	
	private void doSkipPage(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		finish();
	}
}
