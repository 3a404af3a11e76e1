/*
 * Lets the user pick a birth date with three number pickers and returns it as epoch milliseconds.
 * The starting date comes from the launching intent's "timeInMillis" extra, and without a positive
 * value the screen closes at once. Each picker listener updates the shared year, month and day
 * fields and calls changeDateTitle. That method rebuilds the birthday calendar and refreshes the
 * date, weekday, constellation and age texts. Submit hands that calendar's time back through
 * setResult, while cancel and the title bar's left view close without setting a result.
 */
package com.nd.tq.association.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.util.DateUtils;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class BirthdayActivity extends BaseActivity implements View.OnClickListener{
    private long timeInMillis;
	private Button cancel;
	private NumberPicker yearPicker,monthPicker,dayPicker;
	private TextView dateTxt,constellationTxt,personAge;
	private RelativeLayout timerLlt;
    private Button submit;
    /**
     * current is captured once in initViews and gives both the top of the year range and the
     * reference year for the age; birthday is replaced by a new instance on every changeDateTitle
     * call.
     */
    private Calendar current,birthday;
    /**
     * month is 1-based (1 to 12), unlike Calendar.MONTH, which is 0-based.
     */
    private int year,month,day;
	private TitleBarView mTitleBar;
    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        /**
         * Called upon a value change.
         *
         * @param picker NumberPicker associated with this listener.
         * @param oldVal the previous value.
         * @param newVal the new value.
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	year = newVal;
    		// The day picker's upper bound is recomputed from the new year and the current month,
    		// then day is re-read from the picker so the stored value matches what the picker now
    		// holds.
    		dayPicker.setMaxValue(DateUtils.setMonthDays(year, month));
    		day = dayPicker.getValue();
        	changeDateTitle();
        }
    };
    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        /**
         * Called upon a value change.
         *
         * @param picker NumberPicker associated with this listener.
         * @param oldVal the previous value.
         * @param newVal the new value.
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	month = newVal;
    		// Same bound update as for a year change, using the stored year with the new month.
    		int maxDay = DateUtils.setMonthDays(year, month);
    		dayPicker.setMaxValue(maxDay);
    		day = dayPicker.getValue();
        	changeDateTitle();
        }
    };
    private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
        /**
         * Called upon a value change.
         *
         * @param picker NumberPicker associated with this listener.
         * @param oldVal the previous value.
         * @param newVal the new value.
         */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	day = newVal;
        	changeDateTitle();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person_birthday);
        initViews();
	}
    private void initViews() {
    	mTitleBar = (TitleBarView)findViewById(R.id.titlebar);
    	mTitleBar.setView(getString(R.string.person_ageAndConstellation), this);
    	// A missing extra yields the default 0, so it also finishes here; the return stops before
    	// any picker or text view is looked up.
    	timeInMillis = getIntent().getLongExtra("timeInMillis", 0);
    	if(timeInMillis <= 0){
    		finish();
    		return;
    	}
        timerLlt = (RelativeLayout) findViewById(R.id.timerLlt);
        current = Calendar.getInstance();
        
        yearPicker = ((NumberPicker) findViewById(R.id.yearPicker));
        // The selectable years run from 1901 to the current year.
        yearPicker.setMaxValue(current.get(Calendar.YEAR));
        yearPicker.setMinValue(1901);
        birthday = Calendar.getInstance();
        birthday.setTimeInMillis(timeInMillis);
        yearPicker.setValue(birthday.get(Calendar.YEAR));
        
        monthPicker = ((NumberPicker) findViewById(R.id.monthPicker));
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        // Calendar months are 0-based, so March (2) shows as 3.
        monthPicker.setValue(birthday.get(Calendar.MONTH)+1);
        int maxDay = DateUtils.setMonthDays(birthday.get(Calendar.YEAR),birthday.get(Calendar.MONTH)+1);
        
        dayPicker = ((NumberPicker) findViewById(R.id.dayPicker));
        dayPicker.setMaxValue(maxDay);
        dayPicker.setMinValue(1);
        dayPicker.setValue(birthday.get(Calendar.DATE));
        
        // Listeners are attached only after the initial values are set, so those setValue calls
        // cannot reach them; the fields are filled below and changeDateTitle runs once by hand
        // instead.
        yearPicker.setOnValueChangedListener(mOnYearChangedListener);
        monthPicker.setOnValueChangedListener(mOnMonthChangedListener);
        dayPicker.setOnValueChangedListener(mOnDayChangedListener);
        
        cancel = ((Button) findViewById(R.id.cancel));
        submit = ((Button) findViewById(R.id.submit));
        dateTxt = ((TextView)findViewById(R.id.dateTxt));
        constellationTxt = ((TextView)findViewById(R.id.join_asso_txt));
        personAge = ((TextView)findViewById(R.id.personAge));
        year = birthday.get(Calendar.YEAR);
        month = birthday.get(Calendar.MONTH)+1;
        day = birthday.get(Calendar.DATE);
        changeDateTitle();
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The title bar was given this activity as its click listener, which is how its left view
		// id reaches this switch.
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.common_title_leftview:
			finish();
			break;
		}
	}
	
//Button事件
	@SuppressWarnings("deprecation")
	public void submit() {
        Intent intent = new Intent(this, PersonEditActivity.class);
        // birthday is the calendar last built by changeDateTitle, so it carries the picked date.
        intent.putExtra("timeInMillis", birthday.getTimeInMillis());
		setResult(RESULT_OK, intent);
        finish();
	}
	@SuppressWarnings("deprecation")
	public void changeDateTitle() {
		StringBuilder mDateStringBuilder = new StringBuilder();
		// set(year, month-1, day) changes only the date fields, so the time of day stays that of
		// this call. For example, picking 1990, 3, 15 sets Calendar month 2.
		birthday = Calendar.getInstance();
		birthday.set(year, month-1, day);
    	int dayOfWeek = birthday.get(Calendar.DAY_OF_WEEK);
        mDateStringBuilder.append(year).append(getString(R.string.person_year))
        			.append(month).append(getString(R.string.person_month))
        			.append(day).append(getString(R.string.person_day))
        			.append(" ").append(DateUtils.getChineseWeek(this,dayOfWeek));
        dateTxt.setText(mDateStringBuilder.toString());
        
    	String constellation = DateUtils.getConstellation(month, day, this);
        constellationTxt.setText(constellation);
        
        // Age is computed from the picked year and the year held in current.
        String age = String.valueOf(DateUtils.getAge(year, current.get(Calendar.YEAR)));
        personAge.setText(age);
	}
}
