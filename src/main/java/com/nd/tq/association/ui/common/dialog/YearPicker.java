/*
 * A FrameLayout around one NumberPicker that chooses a year and reports it, with a month, through
 * OnChangedListener. The Calendar mCalendar holds the current choice, and each spinner change
 * shifts it by the difference between the new and old spinner values. initData chooses between two
 * modes. When a limit is given, the spinner values are real years from 1960 to the current year.
 * When no limit is given, the spinner holds indices 0 to 9, and their labels are a window of years
 * around mCalendar that is rebuilt after each change so the selection stays in the middle.
 */
package com.nd.tq.association.ui.common.dialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.tq.association.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 年份选择器，不限制范围时显示 {@link YearPicker#DISPLAY_COUNT} 个年份
 */
public class YearPicker extends FrameLayout {
	public static final int DISPLAY_COUNT = 10;
	public static final int MONTH = 8;
	
	private String[] mYearDisplayValues = new String[DISPLAY_COUNT];
	private boolean isLimitMax = false;
	
	private NumberPicker mYearSpinner;
	private Calendar mCalendar;
	private int mMonth;
	
	private OnChangedListener mListener;
	
	private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// In the unlimited mode the spinner is re-centred on index 5 after each change, so the
			// difference is a small step. For example, the year is 2020 at index 5 and the user
			// scrolls to index 6: the year becomes 2021 and the labels are redrawn as 2016 to
			// 2025.
			mCalendar.add(Calendar.YEAR, newVal - oldVal);
			
			if(!isLimitMax) {
				updateControl();
			}
			
			if(null != mListener) {
				// Passes mMonth, which stays 0 unless the limited mode of initData set it to
				// MONTH.
				mListener.onYearChanged(YearPicker.this, mCalendar.get(Calendar.YEAR), mMonth);
			}
		}
	};
	
	private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mCalendar.add(Calendar.MONTH, newVal - oldVal);
			
			if(!isLimitMax) {
				updateControl();
			}
			if(null != mListener) {
				mListener.onYearChanged(YearPicker.this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));
			}
		}
	};
	
	
	public YearPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public YearPicker(Context context) {
		this(context, null, 0);
	}
	
	public YearPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initViews(Context context) {
		mCalendar = Calendar.getInstance();
		
		inflate(context, R.layout.view_yearpicker, this);
		
		mYearSpinner = (NumberPicker) findViewById(R.id.np_year);
		mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
	}
	
	/**
	 * 两个参数均为 -1 时显示以当前年份为中心的年份列表，否则显示 1960 年至今年
	 * @param minYear 最小年份，-1 表示不限制
	 * @param maxYear 最大年份，-1 表示不限制
	 */
	public void initData(int minYear, int maxYear) {
		// isLimitMax is only ever set to true, so a later call with -1, -1 after a limited call
		// keeps the limited mode.
		if(-1 != minYear || -1 != maxYear) {
			isLimitMax = true;
		}

		if(isLimitMax) {
			// 月份固定为八月
			mMonth = MONTH;
			
			// In this mode the spinner value is the year itself, so the year listener's newVal -
			// oldVal is the exact number of years moved.
			mYearSpinner.setMaxValue(mCalendar.get(Calendar.YEAR));
			mYearSpinner.setMinValue(1960);
			mYearSpinner.setValue(mCalendar.get(Calendar.YEAR));
			
			
			mYearSpinner.invalidate();
		} else {
			// Ten indices are used, and their labels come from updateControl, so the spinner value
			// is a position, not a year.
			mYearSpinner.setMinValue(0);
			mYearSpinner.setMaxValue(DISPLAY_COUNT - 1);
			updateControl();
		}
	}
	
	/**
	 * 只更新年
	 */
	private void updateControl() {
		final Calendar cal = Calendar.getInstance();
		// Works on a copy so that building the labels does not move mCalendar.
		cal.setTimeInMillis(mCalendar.getTimeInMillis());
		
		// Steps back one year further than the first label because the loop adds a year before it
		// formats each one. For 2020 the copy starts at 2014, the labels run from 2015 to 2024,
		// and index 5 is 2020.
		cal.add(Calendar.YEAR, -DISPLAY_COUNT / 2 - 1);
		
		mYearSpinner.setDisplayedValues(null);
		
		for(int i=0; i<mYearDisplayValues.length; ++i) {
			cal.add(Calendar.YEAR, 1);
			mYearDisplayValues[i] = (String) DateFormat.format("yyyy", cal);
		}
		
		mYearSpinner.setDisplayedValues(mYearDisplayValues);
		// Re-centring keeps the middle label equal to mCalendar's year, which the year listener
		// relies on when it computes the next step.
		mYearSpinner.setValue(DISPLAY_COUNT / 2);
		
		mYearSpinner.invalidate();
	}
	
	public void setChangedListener(OnChangedListener l) {
		mListener = l;
	}
	
	public interface OnChangedListener {
		public void onYearChanged(YearPicker view, int year, int month);
	}
}
