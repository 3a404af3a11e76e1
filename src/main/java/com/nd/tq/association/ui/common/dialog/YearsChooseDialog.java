/*
 * Bottom-styled dialog with two NumberPickers, one for the year from 1901 to the current year and
 * one for the month from 1 to 12, plus a text line showing the chosen year and month. createDialog
 * builds the window and sets its layout. setDialog has to be called afterwards, because it looks
 * up the pickers, buttons and text view and seeds the year and month. Until then changeDateTitle
 * would hit a null dateTxt. Picker changes update the year and month fields and redraw the title.
 * The submit and cancel buttons only forward to the OnClickCallback and do not dismiss the dialog.
 * The chosen values can be read through getYearPicker and getMonthPicker.
 */
package com.nd.tq.association.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.tq.association.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class YearsChooseDialog extends Dialog implements View.OnClickListener {

    private NumberPicker yearPicker;

    private NumberPicker monthPicker;

    /**
     * Fixed day used whenever a Calendar is built from year and month. The 15th exists in every
     * month, so no month rolls over.
     */
    private int day = 15;

    private int year;

    /**
     * One-based, from 1 to 12, unlike Calendar.MONTH. It is lowered by one wherever it goes into a
     * Calendar.
     */
    private int month;

    private TextView dateTxt;

    private Calendar calendar;

    private OnClickCallback mCallback;

    public interface OnClickCallback {

        public void onSubmitBtn();

        public void onCancelBtn();
    }

    public YearsChooseDialog(Context context) {
        super(context);
    }

    public YearsChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    public static YearsChooseDialog createDialog(Activity context, boolean cancelable,
                                                 DialogInterface.OnCancelListener cancelListener) {
        YearsChooseDialog dialog = new YearsChooseDialog(context, R.style.bottomDialogStyle);
        dialog.setContentView(R.layout.layout_personedit_enrollon_dialog);
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.bottom_chooseDialog_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // Comes after setCanceledOnTouchOutside, which also turns cancelable on when given true.
        // This order lets the cancelable argument have the final say.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes();

        return dialog;
    }

    public void setDialog(int year, int month, OnClickCallback callback) {
        this.year = year;
        this.month = month;
        calendar = Calendar.getInstance();
        yearPicker = (NumberPicker) findViewById(R.id.yearPicker);
        yearPicker.setMaxValue(calendar.get(Calendar.YEAR));
        yearPicker.setMinValue(1901);
        yearPicker.setValue(year);

        // Passes through the lenient Calendar to normalize the month before it is shown. Month 3
        // becomes MONTH 2 and is shown as 3. Month 13 rolls into January of the next year and is
        // shown as 1.
        calendar.set(year, month - 1, 15);
        monthPicker = (NumberPicker) findViewById(R.id.monthPicker);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        Button submitBtn = (Button) findViewById(R.id.submit);
        Button cancelBtn = (Button) findViewById(R.id.cancel);
        yearPicker.setOnValueChangedListener(mOnYearChangedListener);

        monthPicker.setOnValueChangedListener(mOnMonthChangedListener);

        dateTxt = (TextView) findViewById(R.id.dateTxt);
        // Runs only after dateTxt has been assigned on the line above.
        changeDateTitle();

        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        mCallback = callback;
    }

    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            year = newVal;
            changeDateTitle();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            month = newVal;
            changeDateTitle();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the cancel and submit ids are handled; clicks from any other view do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                if (mCallback != null) {
                    mCallback.onCancelBtn();
                }
                break;

            case R.id.submit:
                if (mCallback != null) {
                    mCallback.onSubmitBtn();
                }
                break;
        }
    }

    public NumberPicker getYearPicker() {
        return yearPicker;
    }

    public void setYearPicker(NumberPicker yearPicker) {
        // Replaces the field only. The new picker gets no range or listener here, so its changes
        // do not reach year, month or the title.
        this.yearPicker = yearPicker;
    }

    public NumberPicker getMonthPicker() {
        return monthPicker;
    }

    public void setMonthPicker(NumberPicker monthPicker) {
        // As with setYearPicker, the new picker is not wired with a range or listeners.
        this.monthPicker = monthPicker;
    }

    public void changeDateTitle() {
        // The Calendar is rebuilt from the fields, but the title itself uses the one-based fields
        // directly. Year 2015 and month 9 give "2015", then the person_year string, "9" and the
        // person_month string.
        calendar = Calendar.getInstance();
        calendar.set(this.year, this.month - 1, this.day);
        dateTxt.setText(this.year + this.getContext().getString(R.string.person_year) + this.month
                + this.getContext().getString(R.string.person_month));
    }

}
