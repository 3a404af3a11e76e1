/*
 * Builds a full-width dialog from a fixed layout, and the setters fill in the title, message and
 * both button texts before show. Either button dismisses the dialog first and then tells the
 * optional listener which side was tapped. Touching outside does not close it.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.nd.tq.association.R;

/**
 * 通用提示对话框：可选标题、提示信息、左右两个按钮（点击后关闭对话框再回调）
 */
public class CommonAlertDialog extends Dialog implements View.OnClickListener {

	private TextView mTitleView;
	private TextView mMsgView;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private OnDialogListener mListener;

	public interface OnDialogListener {
		public void OnLeftClick();

		public void OnRightClick();
	}

	public CommonAlertDialog(Context context, OnDialogListener listener) {
		super(context, R.style.CommonDialogStyle);
		mListener = listener;
		setContentView(R.layout.common_alert_dialog);
		// Stretches the window to full width; the height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTitleView = (TextView) findViewById(R.id.commonAlertDialog_title);
		mMsgView = (TextView) findViewById(R.id.commonAlertDialog_msg);
		mLeftBtn = (TextView) findViewById(R.id.commonAlertDialog_leftBtn);
		mRightBtn = (TextView) findViewById(R.id.commonAlertDialog_rightBtn);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		// Only outside touches are blocked; the back key still cancels by Dialog default, and that
		// calls neither listener method.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		// Makes the title view visible whenever a title is set, even an empty one.
		mTitleView.setVisibility(View.VISIBLE);
	}

	public void setMsg(String msg) {
		mMsgView.setText(msg);
	}

	public void setLeftBtnText(String text) {
		mLeftBtn.setText(text);
	}

	public void setRightBtnText(String text) {
		mRightBtn.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Dismisses on every click, including when no listener is set.
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v == mLeftBtn) {
			mListener.OnLeftClick();
		} else {
			mListener.OnRightClick();
		}
	}
}
