/*
 * Settings screen with change-password and logout. Logout shows a loading dialog and calls
 * mUserMgr.logout(). The result comes back as a LogoutEvent on the main thread, which closes the
 * dialog, shows its message and, on success, replaces this screen with the login screen.
 * registerBusEvent in onCreate is what lets that event reach this activity.
 */
package com.nd.tq.association.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.event.LogoutEvent;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.ui.user.login.ModifyPwdActivity;

/**
 * 设置界面：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_setting);
		registerBusEvent();
		initViews();
	}

	private void initViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
		// Passing this as the listener routes the title bar's left view to the
		// common_title_leftview case in onClick.
		titleBar.setView(getString(R.string.title_setting), this);

		View modifyPwdView = findViewById(R.id.setting_modifyPwdRlt);
		modifyPwdView.setOnClickListener(this);
		findViewById(R.id.setting_logoutBtn).setOnClickListener(this);
		// 第三方登录的用户没有密码可改
		User user = mHelper.getCurUser();
		// With no current user the option stays visible.
		if (user != null && user.isThirdUser()) {
			modifyPwdView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_modifyPwdRlt:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.setting_logoutBtn:
			mLoadDialog.show();
			mUserMgr.logout();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(LogoutEvent event) {
		mLoadDialog.dismiss();
		ToastUtils.show(this, event.getMsg());
		// The message is shown for both outcomes; on an error the user stays on this screen.
		if (!event.isError()) {
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle extras = new Bundle();
			// Marks the launch as coming from a logout, and finish() then removes settings from
			// the back stack.
			extras.putBoolean("isLogout", true);
			intent.putExtras(extras);
			startActivity(intent);
			finish();
		}
	}
}
