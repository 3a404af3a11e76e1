/*
 * Password login screen that also leads to registration, code login, password reset and
 * third-party login. On start it sets up ThirdLogin with this activity and pre-fills the fields
 * from the last user kept by mUserMgr. Login checks phone then password and hands valid input to
 * mUserMgr.loginByPwd behind a loading dialog. Results come back as LoginEvent. When this screen
 * is in front, success opens MainActivity, and a failure for an unregistered third-party user
 * sends that user's profile to RegisterSchoolActivity. When another screen is in front, this one
 * only finishes on success.
 */
package com.nd.tq.association.ui.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.android.smart.view.ClearEditText;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.CheckUtil;
import com.nd.tq.association.core.user.model.Register;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.core.user.thirdlogin.ThirdLogin;
import com.nd.tq.association.core.user.thirdlogin.ThirdLoginEvent;
import com.nd.tq.association.event.LoginEvent;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.user.register.RegisterActivity;
import com.nd.tq.association.ui.user.register.RegisterSchoolActivity;
import com.nd.tq.association.util.ClearEditTextPwd;

/**
 * 登录界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar; // 标题栏
	private ClearEditText mAccountEdit; // 账号编辑框
	private ClearEditTextPwd mPwdEdit; // 密码编辑框
	private Button mLoginBtn; // 登录按钮
	private TextView mRegisterAction; // 注册按钮
	private TextView mLoginByCodeAction; // 获取验证码登录按钮

	private TextView mForgetPwdAction; // 忘记密码按钮

	/**
	 * Singleton fetched and initialized with this activity in init, before any third-party button
	 * can be pressed.
	 */
	private ThirdLogin mThirdLogin;
	private View mWeiboView; // 微博登录
	private View mWeichatView; // 微信登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_login);
		init();
	}

	private void init() {
		registerBusEvent();
		mThirdLogin = ThirdLogin.getInstance();
		mThirdLogin.init(this);
		initViews();
        User latestUser = mUserMgr.getLatestLoginUser();
        // Pre-fill happens only for a last user who did not log in through a third party. The
        // password is filled only when that user has an account.
        if (latestUser != null && !latestUser.isThirdUser()) {
            mAccountEdit.setText(latestUser.getAccount());
            if (null != latestUser.getAccount()) {
                mPwdEdit.setText(latestUser.getPwd());
            }
        }

	}

	// 初始化UI组件
	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setColor(getResources().getColor(R.color.account_titlebg), getResources().getColor(R.color.ass_blue));
		// The right title slot shows the text 先逛逛, and its click reaches onClick as
		// common_title_rightview.
		mTitleBar.setView(getString(R.string.title_login),
                R.drawable.ic_account_back, "", "先逛逛", this);

		mAccountEdit = (ClearEditText) findViewById(R.id.login_accountEdit);
		mPwdEdit = (ClearEditTextPwd) findViewById(R.id.login_pwdEdit);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterAction = (TextView) findViewById(R.id.login_registerView);
		mLoginByCodeAction = (TextView) findViewById(R.id.login_loginByCodeView);
		mForgetPwdAction = (TextView) findViewById(R.id.login_forgetPwdView);

		mLoginBtn.setOnClickListener(this);
		mRegisterAction.setOnClickListener(this);
		mLoginByCodeAction.setOnClickListener(this);
		mForgetPwdAction.setOnClickListener(this);
		initThirdLogin();
	}

	private void initThirdLogin() {
		mWeiboView = findViewById(R.id.loginThird_weibo);
		mWeichatView = findViewById(R.id.loginThird_weichat);
		mWeiboView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both third-party buttons show the loading dialog and then pass a platform key to
				// mUserMgr. The outcome arrives as ThirdLoginEvent and LoginEvent.
				mLoadDialog.show(R.string.load_logining);
				mUserMgr.loginByThird("sina");
			}
		});

		mWeichatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadDialog.show(R.string.load_logining);
				mUserMgr.loginByThird("wechat");
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_btn:
			String phone = mAccountEdit.getText().toString();
			String pwd = mPwdEdit.getText().toString();
			handleLogin(phone, pwd);
			break;
		case R.id.login_registerView:
			handleOnRegisterClick();
			break;
		case R.id.login_loginByCodeView:
			handleOnLoginByCodeClick();
			break;
		case R.id.login_forgetPwdView:
			handleOnForgetPwdClick();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		case R.id.common_title_rightview:
			//在此处没有账户的情况下， 先进行登录操作。
			handleLogin("13312345678", "123456");
			break;

		default:
			break;
		}
	}

	@Override
	public void handleBack() {
		// With no extras, back just finishes. When started with isLogout true, as
		// ModifyPwdActivity and MultiLoginDialogActivity do, back calls exitBy2Click instead.
		// Extras without that flag make back do nothing.
		Bundle extrs = getIntent().getExtras();
		if (extrs == null) {
			finish();
		} else {
			if (extrs.getBoolean("isLogout")) {
				mApplication.exitBy2Click();
			}
		}
	}

	// 点击注册按钮处理
	private void handleOnRegisterClick() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	// 点击获取验证码登录按钮处理
	private void handleOnLoginByCodeClick() {
		Intent intent = new Intent(this, LoginByCodeActivity.class);
		startActivity(intent);
	}

	// 点击忘记密码按钮处理
	private void handleOnForgetPwdClick() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	// 登录处理
	private void handleLogin(String phone, String pwd) {

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputPhone);
		} else if (!CheckUtil.isMobile(phone)) {
			ToastUtils.show(this, R.string.account_pleaseInputCorrectPhone);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show(this, R.string.account_pleaseInputPwd);
		} else if (!CheckUtil.isValidPwd(pwd)) {
			ToastUtils.show(this, R.string.account_pwd_invalid);
		} else {
			mLoadDialog.show(R.string.load_logining);
			mUserMgr.loginByPwd(phone, pwd);
		}
	}

	public void onEventMainThread(LoginEvent event) {
		// Other login screens receive the same LoginEvent, so only a LoginActivity that is in
		// front shows errors or navigates.
		Activity mActivity = mApplication.getAppManager().currentActivity();
		if (mActivity instanceof LoginActivity) {
			if (event.isError()) {
				User user = event.getUser();
				// An error for a third-party user who is not registered starts registration
				// instead. The user's id, type, name, head and gender go to RegisterSchoolActivity
				// as register_info.
				if (null != user && !user.isRigistered()
						&& user.isThirdUser()) {
					Register register = new Register();
					register.setThirdPartId(user.getThirdParty_id());
					register.setThirdPartType(user.getThirdParty_type());
					register.setRealName(user.getRealName());
					register.setHeadPath(user.getHeadFid());
					register.setGender(user.getGender());
					Intent intent = new Intent(this,
							RegisterSchoolActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("register_info", register);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtils.show(this, event.getMsg());
				}
				// Dismissed on both error branches. On success it is left as the activity
				// finishes.
				mLoadDialog.dismiss();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			// When a screen opened from here, such as LoginByCodeActivity, completes a login, this
			// background LoginActivity closes so back does not return to it.
			if (!event.isError()) {
				finish();
			}
		}
	}

	public void onEventMainThread(ThirdLoginEvent event) {
		// A successful third-party step shows the loading dialog again while the app login goes
		// on. An error closes it.
		if (!event.isError()) {
			mLoadDialog.show(R.string.load_logining);
		} else {
			mLoadDialog.dismiss();
		}
	}
}
