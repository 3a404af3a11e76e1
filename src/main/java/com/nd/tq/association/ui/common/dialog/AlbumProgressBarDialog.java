/*
 * Shows a horizontal progress layout with a title, a progress bar and a button labelled as cancel,
 * centred and as wide as the window. Every constructor leads into initViews, which inflates the
 * layout and caches the three views so callers can drive them through the getters. The dialog
 * becomes non-cancelable, and the button gets a click handler, only when a button callback is
 * given.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.tq.association.R;

/**
 * 
 * 带取消按钮的进度条对话框
 * 
 */
public class AlbumProgressBarDialog extends Dialog {

	private OnLoadDialogListener mListener;
	private Button progBtn;
	private TextView progTitle;
	private ProgressBar progressBar;

	public interface OnLoadDialogListener {
		public void OnBtnClick();
	}

	public AlbumProgressBarDialog(Context context) {
		this(context, R.style.CommonDialogStyle,null);
	}

	/**
	 * progBtnCallback 取消按钮的点击回调
	 * 
	 * **/
	public AlbumProgressBarDialog(Context context,OnLoadDialogListener progBtnCallback) {
		this(context, R.style.CommonDialogStyle, progBtnCallback);
	}

	public AlbumProgressBarDialog(Context context, int theme,OnLoadDialogListener progBtnCallback) {
		super(context, theme);
		initViews(context, progBtnCallback);
	}

	private void initViews(Context context,OnLoadDialogListener progBtnCallback) {
		setContentView(R.layout.layout_progressbar_h);
		progBtn = (Button) findViewById(R.id.progBtn);
		progTitle = (TextView) findViewById(R.id.progTitle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progBtn.setText(context.getString(R.string.btn_cancel));

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);

		// With a null callback the button has no handler, and the dialog keeps its default cancel
		// settings.
		if (progBtnCallback != null) {
			mListener = progBtnCallback;
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			progBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, so the dialog is already closing when the listener runs.
					dismiss();
					mListener.OnBtnClick();
				}
			});

		}

	}

	public TextView getProgTitle() {
		return progTitle;
	}

	/**
	 * Replaces only the cached reference; the view inside the inflated layout is not swapped.
	 */
	public void setProgTitle(TextView progTitle) {
		this.progTitle = progTitle;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public Button getProgBtn() {
		return progBtn;
	}

	public void setProgBtn(Button progBtn) {
		this.progBtn = progBtn;
	}

}
