/*
 * Shows an offline notice, as soon as the activity is created, when the account has been signed in
 * on another phone. Both buttons clear the stored login status and finish. The left button then
 * exits the app, while the right one first opens LoginActivity with isLogout set.
 */
package com.nd.tq.association.ui.user.login;

import android.content.Intent;
import android.os.Bundle;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;

/**
 * 多用户登录界面
 * 
 * 
 */
public class MultiLoginDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_multilogin_dialog);
		init();
	}
	
	private void init(){
		handleMultiLoginMsg();
	}
	public void handleMultiLoginMsg() {
		CommonAlertDialog dialog =  new CommonAlertDialog(MultiLoginDialogActivity.this,new CommonAlertDialog.OnDialogListener() {
			
			@Override
			public void OnLeftClick() {
				mUserMgr.clearLoginStauts();
				finish();
				mApplication.exitApp();
			}
			
			@Override
			public void OnRightClick() {
				Intent intent = new Intent(MultiLoginDialogActivity.this, LoginActivity.class);
                Bundle extras = new Bundle();
                // With isLogout true, back on LoginActivity calls exitBy2Click instead of
                // returning here.
                extras.putBoolean("isLogout", true);
                intent.putExtras(extras);
                startActivity(intent);
                mUserMgr.clearLoginStauts();
                finish();
			}
		});
		dialog.setTitle("下线通知");
		dialog.setMsg("您的账号已在另一台手机登录");
		dialog.setLeftBtnText("退出");
		dialog.setRightBtnText("重新登录");
		dialog.show();

	}

}
