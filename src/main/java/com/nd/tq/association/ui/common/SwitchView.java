/*
 * Draws a pill-shaped on/off switch with a white knob. A click goes to the listener, which decides
 * the new state and must call setState itself. Without a listener, a click flips the state
 * directly.
 */
package com.nd.tq.association.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击时通知监听者切换（由监听者调用setState确定状态），无监听者时自行切换
 */
public class SwitchView extends View implements View.OnClickListener {
	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * The drawn state; it changes only through setState.
	 */
	private boolean mOn;
	private OnStateChangedListener mListener;

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	public void setState(boolean on) {
		mOn = on;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			setState(!mOn);
		} else if (mOn) {
			mListener.toggleToOff();
		} else {
			mListener.toggleToOn();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52×30 dp. For example, at density 2 this is 104×60 px, unless the parent's
		// measure spec allows less.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so both ends of the track are semicircles.
		float w = getWidth(), h = getHeight(), r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob radius r - 2 leaves a 2 px rim. At 104×60 px: r is 30, the knob centre x is 74
		// when on and 30 when off, and its radius is 28.
		canvas.drawCircle(mOn ? w - r : r, r, r - 2, mPaint);
	}
}
