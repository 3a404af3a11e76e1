/*
 * Base for activities that host fragments. It sets up the same shared context, helper, request
 * client, UserMgr and cancellable loading dialog as BaseActivity, and also caches the support
 * FragmentManager. The back key and dialog cancel both go through handleBack, and onDestroy
 * unregisters bus events and releases the dialog. It also offers two ways to start a Umeng update
 * check: handleCheckVersion leaves prompting to Umeng, while checkUpdate reports each result
 * itself.
 */
package com.nd.tq.association.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.smart.activity.SmartFragmentActivity;
import com.android.smart.http.IRequestClient;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.common.dialog.CircleLoadDialog;
import com.nd.tq.association.ui.common.util.DialogUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.talnerio.TalneRio;

public class BaseFragmentActivity extends SmartFragmentActivity<AssnApplication> implements IActivity {
	// Context
	protected Context mContext;
	// open api helper
	protected GlobalHelper mHelper;
	// request client
	protected IRequestClient mRequestClient;
	// Load Dialog
	protected CircleLoadDialog mLoadDialog = null;

	protected UserMgr mUserMgr;

	protected FragmentManager mFmanager;

	protected Context mAppContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mAppContext =AssnApplication.getContext();
		mHelper = mApplication.getGloabalHelper();
		mRequestClient = mHelper.getIRequestClient();
		mUserMgr = UserMgr.getInstance();
		mUserMgr.init(mAppContext);
		// getManager is an overridable hook, so a subclass can supply a different FragmentManager
		// before it is cached here.
		mFmanager = getManager();
		initLoadDialog();

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getApp() {
		return (T) AssnApplication.getApplication();
	}

	@Override
	protected void onDestroy() {
		unRegisterBusEvent();

		DialogUtil.release(mLoadDialog);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back is consumed and sent to handleBack, as in BaseActivity.
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	protected FragmentManager getManager() {
		return getSupportFragmentManager();
	}

	/**
	 * 
	 * initLoadDialog(初始化Dialog) <br/>
	 */
	protected void initLoadDialog() {
		// Delegates to cretateCircleDialog, which builds the dialog only once.
		cretateCircleDialog();
	}

	protected void cretateCircleDialog() {
		if (mLoadDialog == null) {
			mLoadDialog = new CircleLoadDialog.Builder().setDialogDimen(-1, -2).setMessage(0)
					.setCanceable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							handleBack();
						}
					}).build(this);
		}
	}

	/**
	 * 
	 * handleBack(重写处理返回键 以便于子类扩展) <br/>
	 */
	@Override
	public void handleBack() {
		finish();
	}

	/**
	 * 
	 * registerBusEvent(注册MsgBus事件) <br/>
	 */
	protected void registerBusEvent() {
		if (!TalneRio.getInstance().isRegistered(this)) {
			TalneRio.getInstance().register(this);
		}
	}

	/**
	 * 
	 * unRegisterBusEvent(注销MsgBus事件) <br/>
	 */
	protected void unRegisterBusEvent() {
		if (TalneRio.getInstance().isRegistered(this)) {
			TalneRio.getInstance().unregister(this);
		}
	}

	/** 版本更新设置 */
	
	protected void handleCheckVersion(){
		
		// Allows the check on any network and does not switch off auto popup, unlike checkUpdate.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mContext);
	}
	
	public void checkUpdate() {
		// Auto popup is switched off so that the listener below decides what the user sees. The
		// listener is set on UmengUpdateAgent before update starts.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				
				// Statuses 0 and 2 both show Umeng's update dialog, 1 shows an up-to-date toast, 3
				// asks the user to check the network, and any other status is ignored.
				switch (updateStatus) {
				case 0:
				case 2:
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1:
					Toast.makeText(mContext, "已经是最新版", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}
}
