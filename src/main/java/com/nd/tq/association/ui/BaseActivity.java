/*
 * Base for the app's activities. onCreate collects the application context, the global helper, its
 * request client and the initialised UserMgr singleton, then builds a cancellable loading dialog.
 * The back key and cancelling that dialog both call handleBack, which finishes the activity unless
 * a subclass overrides it. Subclasses opt in to TalneRio events with registerBusEvent; onDestroy
 * unregisters them and releases the dialog.
 */
package com.nd.tq.association.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.android.smart.activity.SmartActivity;
import com.android.smart.http.IRequestClient;
import com.nd.tq.association.R;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.common.dialog.CircleLoadDialog;
import com.nd.tq.association.ui.common.util.DialogUtil;
import com.nd.tq.association.ui.common.view.LoadView;

import org.talnerio.TalneRio;

public abstract class BaseActivity extends SmartActivity<AssnApplication> implements IActivity {
	protected Context mContext;
	// open api helper
	protected GlobalHelper mHelper;

	// request client
	protected IRequestClient mRequestClient;
	// Load Dialog
	protected CircleLoadDialog mLoadDialog = null;

	protected UserMgr mUserMgr;

	protected LoadView mLoadView = null;

	protected Context mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(19);// 19=3|16：总是隐藏键盘，并调整布局大小

		mAppContext = AssnApplication.getContext();
		mContext = this;
		mHelper = mApplication.getGloabalHelper();
		mRequestClient = mHelper.getIRequestClient();
		mUserMgr = UserMgr.getInstance();
		mUserMgr.init(mAppContext);
		initLoadDialog();
	}

	// 注销接收事件
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops bus delivery before teardown. The
		// registration check lets this run even when registerBusEvent was never called.
		unRegisterBusEvent();
		DialogUtil.release(mLoadDialog);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getApp() {

		return (T) AssnApplication.getApplication();
	}

	/**
	 * 
	 * initLoadDialog(初始化Dialog) <br/>
	 */
	protected void initLoadDialog() {
		if (mLoadDialog == null) {
			mLoadDialog = new CircleLoadDialog.Builder().setDialogDimen(-1, -2).setMessage(0)
					.setCanceable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// As a result, cancelling the loader closes the activity by default.
							handleBack();
						}
					}).build(this);
		}

	}

	protected void initLoadView() {
		// Needs R.id.loadView in the current layout, so call it after setContentView; both retry
		// callbacks call loadData.
		mLoadView = (LoadView) findViewById(R.id.loadView);
		mLoadView.setListener(new LoadView.OnLoadListener() {

			@Override
			public void onNoNetClick() {
				loadData();
			}

			@Override
			public void onLoadFail() {
				loadData();
			}
		});
	}

	/**
	 * Empty hook; subclasses override it to fetch their content, and the LoadView retry callbacks
	 * invoke it.
	 */
	protected void loadData() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		// With a focused view, a touch only hides the keyboard and returns
		// hideSoftInputFromWindow's result; the superclass never receives the event.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			flag = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		} else {
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back is always consumed and routed to handleBack, so subclasses change back behaviour
		// there, not in onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 
	 * handleBack(处理返回键) <br/>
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

}
