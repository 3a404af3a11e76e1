/* Stand-in for the android-viewflow library (CircleFlowIndicator): one dot per ViewFlow page. */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the pages as grey dots, the current one dark. */
public class CircleFlowIndicator extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	private int mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void update(int count, int current) {
		mCount = count;
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius (3dp) and both colours are fixed here; the library's indicator reads them from
		// XML attributes.
		float r = 3 * getResources().getDisplayMetrics().density;
		float step = 4 * r;
		float x = (getWidth() - step * (mCount - 1)) / 2;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrent ? 0xFF555555 : 0xFFBBBBBB);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, mPaint);
		}
	}
}
