/*
 * Changes the current user's password given the old and new ones. The user is read from mHelper
 * once in onCreate, and its id goes with each request. Confirm trims both fields, checks that each
 * is present and valid and that they differ, and keeps them in fields so a retry can resend them.
 * Success shows a centered long toast and finishes, and a network-failure event opens a retry
 * dialog. A LogoutEvent sends the user to LoginActivity with isLogout set.
 */
package com.nd.tq.association.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.smart.utils.ToastUtils;
import com.android.smart.view.ClearEditText;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.CheckUtil;
import com.nd.tq.association.core.user.model.ModifyPwd;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.event.LogoutEvent;
import com.nd.tq.association.event.ModifyPwdFailedNetFailEvent;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 修改密码界面
 * 
 * 
 */
public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private ClearEditText mOldPwdEdit; // 原密码编辑框
	private ClearEditText mNewPwdEdit; // 新密码编辑框
	private Button mConfirmBtn; // 确定按钮
	private User mCurUser; // 当前登录用户
	private TitleBarView mTitleBar; // 标题Bar
	/**
	 * Kept as fields rather than locals so the retry button in the network-failure dialog resends
	 * the last submitted values.
	 */
	private String oldPwd; // 原密码
	private String newPwd; // 新密码
	private CommonAlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_modifypwd);
		registerBusEvent();
		// Read once, and both the first request and the retry use this snapshot's id.
		mCurUser = mHelper.getCurUser();
		initViews();
	}

	// 初始化UI组件
	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.title_modifypwd), this);

		mOldPwdEdit = (ClearEditText) findViewById(R.id.modifyPwd_old);
		mNewPwdEdit = (ClearEditText) findViewById(R.id.modifyPwd_new);
		mConfirmBtn = (Button) findViewById(R.id.modifyPwd_confirm);

		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.modifyPwd_confirm:
			handleConfirm();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;

		default:
			break;
		}
	}

	// 点击确认处理
	private void handleConfirm() {

		oldPwd = mOldPwdEdit.getText().toString().trim();
		newPwd = mNewPwdEdit.getText().toString().trim();

		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtils.show(this, R.string.account_pleaseInputPwd);
		} else if (!CheckUtil.isValidPwd(oldPwd)) {
			ToastUtils.show(this, R.string.account_pwd_invalid);
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastUtils.show(this, R.string.account_pleaseInputPwd);
		} else if (!CheckUtil.isValidPwd(newPwd)) {
			ToastUtils.show(this, R.string.account_pwd_invalid);
		} else if (oldPwd.equals(newPwd)) {
			ToastUtils
					.show(this,
							R.string.account_modifyPwd_newPwdCanNotSameToOlePwd);
		} else {

			mLoadDialog.show();
			mUserMgr.doModifyPwdByPwd(mCurUser.get_id(), oldPwd, newPwd);
		}

	}

    public void onEventMainThread(ModifyPwd pwd) {
        if (!pwd.isError()) {
            // Both branches dismiss the loading dialog, but only success shows a toast and closes
            // the screen.
            mLoadDialog.dismiss();
            Toast toast = Toast.makeText(this,
                    R.string.account_modifyPwdSuccess, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        } else {
            mLoadDialog.dismiss();
        }
    }

	public void onEventMainThread(final ModifyPwdFailedNetFailEvent MPwd) {

		mLoadDialog.dismiss();


		dialog = new CommonAlertDialog(ModifyPwdActivity.this, new CommonAlertDialog.OnDialogListener() {
			@Override
			public void OnLeftClick() {
				// Retry resends the stored values without showing the loading dialog again.
				mUserMgr.doModifyPwdByPwd(mCurUser.get_id(),oldPwd, newPwd);
			}

			@Override
			public void OnRightClick() {
				dialog.dismiss();
			}
		});
		dialog.setMsg("呜~~ 小U找不到网络了╮(╯_╰)╭");

		dialog.setLeftBtnText("重试");
		dialog.setRightBtnText("确定");
		dialog.show();

	}


	

	
	public void onEventMainThread(LogoutEvent event){
		 mLoadDialog.dismiss();
		 ToastUtils.show(this, event.getMsg());
		 if (!event.isError()) {
	            // The isLogout flag makes back on LoginActivity call exitBy2Click rather than
	            // finish.
	            Intent intent = new Intent(this, LoginActivity.class);
	            Bundle extras = new Bundle();
	            extras.putBoolean("isLogout", true);
	            intent.putExtras(extras);
	            startActivity(intent);
	            finish();
		 }
	}
}
