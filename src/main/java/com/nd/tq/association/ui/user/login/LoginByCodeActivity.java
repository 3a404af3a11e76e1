/*
 * Logs in with a phone number and a one-time code. The phone field is prefilled from the most
 * recent login when that user is not a third-party user. A code can be requested, which starts a
 * countdown on its button, and login validates the phone and code before handing them to the user
 * manager. The result arrives as a LoginEvent on the main thread: errors are shown as toasts, an
 * unregistered user sees the user's message string, and a registered user is sent to MainActivity
 * while this screen closes.
 */
package com.nd.tq.association.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.smart.utils.ToastUtils;
import com.android.smart.view.ClearEditText;
import com.android.smart.view.CountTimeBtn;
import com.nd.tq.association.R;
import com.nd.tq.association.constant.Constant;
import com.nd.tq.association.core.user.CheckUtil;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 验证码登录界面
 * 
 * 
 */
public class LoginByCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText mAccountEdit; // 账号编辑框
	private ClearEditText mCodeEdit; // 验证码编辑框
	private Button mLoginBtn; // 登录按钮
	private CountTimeBtn mGetCodeBtn; // 获取验证码
	private TitleBarView mTitleBar; // 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_login_bycode);
		init();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the code-button countdown whenever the screen stops being visible; requesting a
		// code again restarts it.
		mGetCodeBtn.cancleTimer();
	}

	private void init() {
		// Bus registration lets onEventMainThread receive the LoginEvent produced by loginByCode.
		registerBusEvent();
		// Views must be bound before the prefill below, since the prefill writes into
		// mAccountEdit.
		initViews();
        User latestUser = mUserMgr.getLatestLoginUser();
        // A null latest user or a third-party user leaves the field empty; otherwise the stored
        // phone number is filled in.
        if (latestUser != null && !latestUser.isThirdUser()) {
            mAccountEdit.setText(latestUser.getPhoneNo());
        }
	}

	// 初始化UI组件
	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setColor(getResources().getColor(R.color.account_titlebg), getResources().getColor(R.color.account_textColor)); 
		mTitleBar.setView(getString(R.string.title_loginByCode),
				R.drawable.ic_account_back, 0, 0, this);

		mAccountEdit = (ClearEditText) findViewById(R.id.login_accountEdit);
		mCodeEdit = (ClearEditText) findViewById(R.id.login_codeEdit);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mGetCodeBtn = (CountTimeBtn) findViewById(R.id.login_getcodeBtn);
		mGetCodeBtn.setView(getString(R.string.get_code),
                getString(R.string.reget_code), Constant.VERIFY_COUNT_TIME);

		mGetCodeBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_btn:
			handleLogin();
			break;
		case R.id.login_getcodeBtn:
			handleGetCode();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
			
		default:
			break;
		}

	}

	// 获取验证码处理
	private void handleGetCode() {
		String phone = mAccountEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else {
			// Only a non-empty phone that passes CheckUtil.isMobile starts the countdown and the
			// code request.
			mGetCodeBtn.startTimer();
			mUserMgr.getCode(phone);
		}
	}

	// 登录
	private void handleLogin() {
		String phone = mAccountEdit.getText().toString();
		String code = mCodeEdit.getText().toString();

		// Checks run in order: phone present, phone format, code present. The first failure shows
		// its toast and no request is made. The phone is not trimmed here, unlike in
		// handleGetCode.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(this, R.string.account_checkcode_empty);
		} else {
			// The dialog shows the logging-in text and stays up until the LoginEvent handler
			// dismisses it.
			mLoadDialog.show(R.string.load_logining);
			mGetCodeBtn.cancleTimer();
			mUserMgr.loginByCode(phone, code);
		}
	}

	/**
	 * Dismisses the dialog for every outcome. Error events toast their own message. A successful
	 * login for an unregistered user keeps this screen open and toasts getUstr(). Only a
	 * registered user opens MainActivity, and finish() removes this screen so Back does not return
	 * to it.
	 */
	public void onEventMainThread(LoginEvent event) {
		mLoadDialog.dismiss();
		if (event.isError()) {
			ToastUtils.show(this, event.getMsg());
		} else {
			User user = event.getUser();
			if (!user.isRigistered()) {
				ToastUtils.show(mContext, user.getUstr());
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
