/*
 * A button that disables itself on start, counts whole seconds down in its label, then re-enables
 * with the finish text. Cancelling restores the normal text. setView rebuilds the timer with new
 * texts and a new duration.
 */
package com.android.smart.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒数计时按钮
 */
public class CountTimeBtn extends Button {
	private long totalTime = 60 * 1000;
	// 默认显示文字
	private String strNomal = "获取";
	private String strFinish = "重新获取";
	private boolean isCounting = false;

	public CountTimeBtn(Context context) {
		super(context);

	}

	public CountTimeBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountTimeBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setView(String normal, String finish, int totalTime) {
		this.strNomal = normal;
		this.strFinish = finish;
		this.totalTime = totalTime;
		this.timer = createTimer();
	}

	/**
	 * Field initializers run in declaration order, so this first timer uses the 60000 ms default.
	 */
	private CountDownTimer timer = createTimer();

	private CountDownTimer createTimer() {
		// The extra 400 ms makes the first tick show the full count. With 60000 ms the timer runs
		// 60400 ms, and 60400 / 1000 shows 60s rather than 59s.
		return new CountDownTimer(totalTime + 400, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				isCounting = false;
				setEnabled(true);
				setText(strFinish);
			}
		};
	}

	public void startTimer() {
		setEnabled(false);
		isCounting = true;
		timer.start();

	}

	public void cancleTimer() {
		if (isCounting) {
			timer.cancel();
			setText(strNomal);
		}
		setEnabled(true);
	}

}
