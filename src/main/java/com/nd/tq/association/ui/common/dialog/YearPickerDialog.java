/*
 * Centered, full-width dialog around a YearPicker that returns a chosen year as epoch
 * milliseconds. The Calendar mDate starts at the current time and takes the year and month from
 * each picker change. Confirm dismisses the dialog, forces the month to YearPicker.MONTH and
 * passes mDate's millis to the optional listener. The cancel button and the back key only dismiss.
 * setYear forwards its range arguments to YearPicker.initData, which is what fills the spinner.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.tq.association.R;

import java.util.Calendar;

public class YearPickerDialog extends Dialog {

	private Button mCancelBtn, mConfirmBtn;
	private YearPicker mPicker;
	
	private Calendar mDate = Calendar.getInstance();
	private OnDialogListener mListener;
	
	public interface OnDialogListener {
		public void OnConfirm(final long unixTime);
	}
	
	public YearPickerDialog(Context context, int style, OnDialogListener listener) {
		super(context, style);
		
		initViews(context, listener);
	}
	
	public YearPickerDialog(Context context) {
		this(context, R.style.CommonDialogStyle, null);
	}
	
	public YearPickerDialog(Context context, OnDialogListener listener) {
		this(context, R.style.CommonDialogStyle, listener);
	}
	
	private void initViews(Context context, OnDialogListener listener) {
		setContentView(R.layout.dialog_yearpicker);
		
		mPicker = (YearPicker) findViewById(R.id.dialog_yearPicker);
		mConfirmBtn = (Button) findViewById(R.id.dialog_confirm);
		mCancelBtn = (Button) findViewById(R.id.dialog_cancel);
		
		Window dialogWindow = this.getWindow(); 
		dialogWindow.setGravity(Gravity.CENTER);
		
		
		/* 设置对话框宽度为屏幕宽度 */
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		dialogWindow.setAttributes(lp); 
		
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
		mListener = listener;
		
		mPicker.setChangedListener(new YearPicker.OnChangedListener() {
			
			@Override
			public void onYearChanged(YearPicker view, int year, int month) {
				// Only year and month are copied, so day, hour, minute and second keep the values
				// from construction time.
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YearPickerDialog.this.dismiss();
				// Runs after any picker update, so the confirmed time always carries this fixed
				// month whatever month the picker reported.
				mDate.set(Calendar.MONTH, YearPicker.MONTH);
				if (mListener != null) {
					mListener.OnConfirm(mDate.getTimeInMillis());
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YearPickerDialog.this.dismiss();
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				YearPickerDialog.this.dismiss();
			}
		});
		
		// Seeds mDate so that a confirm with no picker change returns the current year.
		mDate.setTimeInMillis(System.currentTimeMillis());
	}
	
	/**
	 * 设置年份范围
	 * 
	 * @see YearPicker#initData(int, int)
	 */
	public void setYear(int minYear, int maxYear) {
		mPicker.initData(minYear, maxYear);
	}
}
