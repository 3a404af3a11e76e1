/*
 * Resets a forgotten password by phone. The user first requests a verification code for a phone
 * number, then submits the phone, the code and a new password. Any validation failure shows a
 * toast and stops there; otherwise the request goes to the user manager. The outcome comes back
 * later as a ModifyPwd event, which closes the loading dialog and, on success, finishes the
 * screen. The code button's countdown starts when a code is requested and is cancelled on submit
 * and in onStop.
 */
package com.nd.tq.association.ui.user.login;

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
import com.nd.tq.association.core.user.model.ModifyPwd;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 忘记密码界面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText mPhoneEdit; // 账号编辑框
	private ClearEditText mPwdEdit; // 密码编辑框
	private ClearEditText mCodeEdit; // 验证码编辑框
	private Button mCommitBtn; // 提交按钮
	private CountTimeBtn mGetCodeBtn; // 获取验证码
	private TitleBarView mTitleBar; // 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_forget_pwd);
		// Registration lets onEventMainThread receive the ModifyPwd result of a submit.
		registerBusEvent();
		initViews();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the code-button countdown whenever the screen stops being visible; a new code
		// request starts it again.
		mGetCodeBtn.cancleTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化UI组件
	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setColor(getResources().getColor(R.color.account_titlebg), getResources().getColor(R.color.account_textColor)); 
		mTitleBar.setView(getString(R.string.title_forgetpwd),
				R.drawable.ic_account_back, 0, 0, this);

		mPhoneEdit = (ClearEditText) findViewById(R.id.forgetpwd_phoneEdit);
		mPwdEdit = (ClearEditText) findViewById(R.id.forgetpwd_pwdEdit);
		mCodeEdit = (ClearEditText) findViewById(R.id.forgetpwd_codeEdit);
		mCommitBtn = (Button) findViewById(R.id.forgetpwd_btn);
		mGetCodeBtn = (CountTimeBtn) findViewById(R.id.forgetpwd_getcodeBtn);
		mGetCodeBtn.setView(getString(R.string.get_code),
                getString(R.string.reget_code), Constant.VERIFY_COUNT_TIME);

		mGetCodeBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.forgetpwd_getcodeBtn:
			handleGetCode();
			break;
		case R.id.forgetpwd_btn:
			handleCommit();
			break;
		// The title bar's left view reports clicks here because this activity was passed as its
		// listener in setView.
		case R.id.common_title_leftview:
			handleBack();
			break;
			
		default:
			break;
		}
	}

	// 获取验证码处理
	private void handleGetCode() {
		String phone = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else {

			// Only a non-empty phone that passes CheckUtil.isMobile reaches this point, and the
			// countdown is started before the code request is sent.
			mGetCodeBtn.startTimer();
			mUserMgr.getCode(phone);

		}
	}

	// 提交
	private void handleCommit() {
		String phone = mPhoneEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		String pwd = mPwdEdit.getText().toString();

		// Checks run in order: phone present, phone format, code present, password present,
		// password rule. The first failure shows its toast and nothing is sent. Unlike
		// handleGetCode, the phone here is not trimmed, so a number typed with a trailing space is
		// checked as typed.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(this, R.string.account_checkcode_empty);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show(this, R.string.account_pleaseInputPwd);
		} else if (!CheckUtil.isValidPwd(pwd)) {
			ToastUtils.show(this, R.string.account_pwd_invalid);
		} else {

			// The loading dialog stays up until onEventMainThread dismisses it when the result
			// event arrives.
			mLoadDialog.show();

			mGetCodeBtn.cancleTimer();
			mUserMgr.doModifyPwdByPhone(phone, code, pwd);
		}
	}

	/**
	 * Runs on the main thread with the password-change result. The dialog is dismissed for every
	 * result, but only a non-error result closes the screen; after an error the inputs stay filled
	 * for another try.
	 */
	public void onEventMainThread(ModifyPwd pwd) {
		mLoadDialog.dismiss();
		if (!pwd.isError()) {
			finish();
		}
	}

}
