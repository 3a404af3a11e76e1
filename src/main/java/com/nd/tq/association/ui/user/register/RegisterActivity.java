/*
 * First sign-up screen. It validates the phone number, SMS code and password, and requests a
 * register code while the button counts down. On Next it packs the three values into a Register
 * and hands that to RegisterSchoolActivity through a Bundle. The screen also listens on the event
 * bus, so a successful LoginEvent from the later steps closes it. onStop cancels the countdown.
 */
package com.nd.tq.association.ui.user.register;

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
import com.nd.tq.association.constant.IntentConstant;
import com.nd.tq.association.core.user.CheckUtil;
import com.nd.tq.association.core.user.model.Register;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.util.ClearEditTextPwd;

/**
 * 注册界面：手机号、验证码、密码，下一步完善资料
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText mPhoneEdit; // 手机号编辑框
	private ClearEditText mCodeEdit; // 验证码编辑框
	private ClearEditTextPwd mPwdEdit; // 密码编辑框
	private CountTimeBtn mGetCodeBtn; // 获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_register);
		// Registering for bus events comes before the views are built, so onEventMainThread can
		// receive LoginEvent for the whole life of the screen.
		registerBusEvent();
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the countdown when the screen is hidden. mGetCodeBtn is always set by then because
		// initViews runs in onCreate.
		mGetCodeBtn.cancleTimer();
	}

	private void initViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
		titleBar.setColor(getResources().getColor(R.color.account_titlebg), getResources().getColor(R.color.account_textColor));
		// Passing this as the listener routes a click on the left title view to onClick as
		// common_title_leftview, which calls handleBack.
		titleBar.setView(getString(R.string.title_register), R.drawable.ic_account_back, 0, 0, this);

		mPhoneEdit = (ClearEditText) findViewById(R.id.register_phoneEdit);
		mCodeEdit = (ClearEditText) findViewById(R.id.register_codeEdit);
		mPwdEdit = (ClearEditTextPwd) findViewById(R.id.register_pwdEdit);
		mGetCodeBtn = (CountTimeBtn) findViewById(R.id.register_getcodeBtn);
		// The button first shows get_code, then counts down for Constant.VERIFY_COUNT_TIME, then
		// offers reget_code.
		mGetCodeBtn.setView(getString(R.string.get_code), getString(R.string.reget_code), Constant.VERIFY_COUNT_TIME);
		Button nextBtn = (Button) findViewById(R.id.register_nextBtn);

		mGetCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.register_getcodeBtn:
			handleGetCode();
			break;
		case R.id.register_nextBtn:
			handleNext();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		default:
			break;
		}
	}

	// 获取注册验证码
	private void handleGetCode() {
		// The phone is trimmed, so a number typed with surrounding spaces still passes isMobile.
		// The same phone check is repeated in handleNext.
		String phone = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else {
			// The countdown starts before the request is sent, so it runs whatever the server
			// replies.
			mGetCodeBtn.startTimer();
			mUserMgr.getRegisterCode(phone);
		}
	}

	// 下一步：完善资料
	private void handleNext() {
		String phone = mPhoneEdit.getText().toString().trim();
		// Unlike the phone, the code and password are read untrimmed, so spaces typed in them are
		// kept.
		String code = mCodeEdit.getText().toString();
		String pwd = mPwdEdit.getText().toString();

		// The checks run in order and only the first failure shows a toast. For example, a valid
		// phone with an empty code shows account_checkcode_empty and nothing is started.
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
			// Only phone, password and verifyCode are set here. The other Register fields stay
			// null, and enrollOn stays 0.
			Register register = new Register();
			register.setPhoneNo(phone);
			register.setPwd(pwd);
			register.setVerifyCode(code);
			Intent intent = new Intent(this, RegisterSchoolActivity.class);
			Bundle bundle = new Bundle();
			// The next screen must read the Register under this same key,
			// IntentConstant.BUNDLE_REGISTER.
			bundle.putSerializable(IntentConstant.BUNDLE_REGISTER, register);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 注册完成后关闭
	public void onEventMainThread(LoginEvent event) {
		// An error event leaves this screen open so the user can retry. A successful one finishes
		// it, so Back does not return to it.
		if (!event.isError()) {
			finish();
		}
	}
}
