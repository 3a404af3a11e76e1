/* Stand-in for android.support.v4.widget.SwipeRefreshLayout (not in support-v4 r7): pulling the content down
   past a threshold while it is at its top starts a refresh; a spinning arc shows while refreshing. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mPull;
    private final int mTouchSlop;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int[] mColors = {0xff33b5e5};

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mPull = 0;
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        }
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, ev.getY() - mDownY - mTouchSlop) / 2;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                boolean refresh = mPull > 64 * mDensity;
                setRefreshing(refresh);
                if (refresh && mListener != null) {
                    mListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setRefreshing(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The arc is painted here on the layout's own canvas and no child is added, so child 0 is
     * always the content; the support library widget instead adds its own circle view as a child,
     * so it looks past that view to find the content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) {
            return;
        }
        float r = 16 * mDensity;
        float cy = mRefreshing ? 40 * mDensity : Math.min(mPull, 80 * mDensity) - r;
        float cx = getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xfffafafa);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(mColors[(int) (time / 750 % mColors.length)]);
        mOval.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        float start = mRefreshing ? time % 1000 * 0.36f : mPull;
        canvas.drawArc(mOval, start, 270, false, mPaint);
        if (mRefreshing) {
            postInvalidateOnAnimation();
        }
    }
}
