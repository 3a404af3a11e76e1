/*
 * Shows a centered, full-width dialog with a progress bar and a text line, which callers update
 * through setText and setProgress. Both views are looked up once during construction, so the
 * setters work only on a built dialog. The back key can cancel the dialog but touching outside it
 * cannot. On cancel, the optional listener is told first and the dialog then dismisses itself.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.tq.association.R;

public class CustomProgressDialog extends Dialog {

	public interface OnProgressListener {
		/**
	     * Called when the dialog is cancelled
	     */
	    void onCancel();
	}
	
	private ProgressBar mProgress;
	private TextView mText;
	
	private OnProgressListener mListener;

	public CustomProgressDialog(Context context) {
		this(context, R.style.CommonDialogStyle, null);
	}

	public CustomProgressDialog(Context context, OnProgressListener l) {
		this(context, R.style.CommonDialogStyle, l);
	}
	
	protected CustomProgressDialog(Context context, int theme, OnProgressListener l) {
		super(context, R.style.CommonDialogStyle);
		
		// Stored before initViews so that the cancel handler built there sees this listener; with
		// null, a cancel only dismisses.
		mListener = l;
		
		initViews(context);
	}
	
	private void initViews(final Context context) {
		setContentView(R.layout.dialog_version_progress);
		mProgress = (ProgressBar) findViewById(R.id.dialog_versionProgressbar);
		mText = (TextView) findViewById(R.id.dialog_versionProgressText);
		
		Window dialogWindow = this.getWindow(); 
		dialogWindow.setGravity(Gravity.CENTER);
		
		/* 设置对话框大小 */
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		dialogWindow.setAttributes(lp); 
		
		// Touching outside is turned off while back-press cancel stays on, so the cancel handler
		// below runs only for the back key or for an explicit cancel() call.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
				CustomProgressDialog.this.dismiss();
			}
		});
	}
	
	public void setText(final String msg) {
		mText.setText(msg);
	}
	
	public void setProgress(final int progress) {
		mProgress.setProgress(progress);
	}
}
