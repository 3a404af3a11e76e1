/*
 * Lays out three wheels side by side: a date wheel whose index i means i days after the day the
 * view was built, an hour wheel and a minute wheel. The hour and minute wheels start at the
 * current time. On every wheel change, the full time is rebuilt from the construction-time
 * calendar plus all three wheel values and passed to the listener. The start values are never
 * reported.
 */
package com.nd.tq.association.ui.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择控件：日期（今天起一年内）、小时、分钟三列滚轮，初始为当前时间
 */
public class DateTimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	/**
	 * Gives the date wheel 366 entries, from index 0 (today) to index 365.
	 */
	private static final int DAYS = 366;
	private final NumberPicker mDatePicker;
	private final NumberPicker mHourPicker;
	private final NumberPicker mMinutePicker;
	/**
	 * Captured once at construction, and every day offset counts from it, so a view kept open past
	 * midnight still counts from the earlier day.
	 */
	private final Calendar mToday = Calendar.getInstance();
	private OnDateTimeChangedListener mListener;

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, long unixTime, int year, int month, int day, int hour,
				int minute);
	}

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		String[] dates = new String[DAYS];
		// Only the displayed labels use this Chinese-locale pattern; the wheel values stay plain
		// indexes 0 to 365.
		SimpleDateFormat format = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
		Calendar day = (Calendar) mToday.clone();
		for (int i = 0; i < DAYS; i++) {
			dates[i] = format.format(day.getTime());
			// Calendar.add carries over month and year ends, so consecutive labels never skip or
			// repeat a day.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The date wheel has weight 2 and the hour and minute wheels weight 1 each, so the date
		// takes half the width.
		mDatePicker = addPicker(context, 0, DAYS - 1, 0, 2);
		mDatePicker.setDisplayedValues(dates);
		mHourPicker = addPicker(context, 0, 23, mToday.get(Calendar.HOUR_OF_DAY), 1);
		mMinutePicker = addPicker(context, 0, 59, mToday.get(Calendar.MINUTE), 1);
	}

	private NumberPicker addPicker(Context context, int min, int max, int value, float weight) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus and
		// bringing up the soft keyboard.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(this);
		// A width of 0 with a weight splits the row's width by weight alone.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return picker;
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (mListener == null) {
			return;
		}
		Calendar c = (Calendar) mToday.clone();
		// For example, a date wheel value of 3 gives three days after mToday; hour and minute are
		// then overwritten from their wheels.
		c.add(Calendar.DAY_OF_MONTH, mDatePicker.getValue());
		c.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
		c.set(Calendar.MINUTE, mMinutePicker.getValue());
		// Seconds and milliseconds are zeroed, so the time falls exactly on the chosen minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// unixTime is in milliseconds, and month is Calendar's zero-based month, where January is
		// 0.
		mListener.onDateTimeChanged(this, c.getTimeInMillis(), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
}
