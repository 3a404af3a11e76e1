/*
 * Bottom-anchored, full-width dialog that lets the user pick a date and time with a DateTimePicker
 * and reports the chosen moment as epoch milliseconds. Each picker change is copied field by field
 * into the shared Calendar mDate, and the title is reformatted from it. Confirm dismisses the
 * dialog and hands mDate's millis to the optional listener. The cancel button and the back key
 * only dismiss. mDate starts at the time of construction, so confirming without touching the
 * picker returns that moment.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.tq.association.R;

import java.util.Calendar;

/**
 * 日期选择框
 */
public class DateTimePickerDialog extends Dialog {

	private TextView mCancelBtn, mConfirmBtn, mTitleView;
	private DateTimePicker mPicker;
	
	private Calendar mDate = Calendar.getInstance();
	private OnDialogListener mListener;
	
	public interface OnDialogListener {
		public void OnConfirm(final long unixTime);
	}
	
	public DateTimePickerDialog(Context context, int style, OnDialogListener listener) {
		super(context, style);
		
		initViews(context, listener);
	}
	
	public DateTimePickerDialog(Context context) {
		this(context, R.style.CommonDialogStyle, null);
	}
	
	public DateTimePickerDialog(Context context, OnDialogListener listener) {
		this(context, R.style.CommonDialogStyle, listener);
	}
	
	private void initViews(Context context, OnDialogListener listener) {
		setContentView(R.layout.dialog_datetimepicker);
		
		mPicker = (DateTimePicker) findViewById(R.id.dialog_dateTimePicker);
		mConfirmBtn = (TextView) findViewById(R.id.dialog_date_completeBtn);
		mCancelBtn = (TextView) findViewById(R.id.dialog_date_cancelBtn);
		mTitleView = (TextView) findViewById(R.id.dialog_date_title);
		
		Window dialogWindow = this.getWindow(); 
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		
		/* 设置对话框宽度为屏幕宽度 */
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		dialogWindow.setAttributes(lp); 
		
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
		mListener = listener;
		
		mPicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, long unixTime, int year, int month, int day,
					int hour, int minute) {
				// Month goes straight into Calendar.MONTH, so the picker must report it
				// zero-based, with 0 for January. MILLISECOND is never reset here, so the result
				// keeps the millisecond part of the construction time.
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				
				mDate.set(Calendar.HOUR_OF_DAY, hour);
				mDate.set(Calendar.MINUTE, minute);
				mDate.set(Calendar.SECOND, 0);
				
				updateTitle(mDate.getTimeInMillis());
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and the listener receives
				// mDate as it stands after the last picker change.
				DateTimePickerDialog.this.dismiss();
				if (mListener != null) {
					mListener.OnConfirm(mDate.getTimeInMillis());
				}
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickerDialog.this.dismiss();
			}
		});
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DateTimePickerDialog.this.dismiss();
			}
		});
		
		// Runs after the listeners are wired. It seeds mDate with the current time so that a
		// confirm with no picker change still returns a value, and it fills the title before any
		// change event arrives.
		mDate.setTimeInMillis(System.currentTimeMillis());
		updateTitle(mDate.getTimeInMillis());
	}
	
	private void updateTitle(long time) {
		// FORMAT_SHOW_YEAR on its own formats the date with its year and no time of day, so the
		// title does not change when only the hour or minute changes.
		int flag = DateUtils.FORMAT_SHOW_YEAR;
		String date = DateUtils.formatDateTime(getContext(), time, flag);
		
		mTitleView.setText(date);
	}
	
}
