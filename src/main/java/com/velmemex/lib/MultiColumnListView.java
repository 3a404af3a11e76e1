/*
 * Waterfall layout on top of PLA_AbsListView. Measuring computes every child's position, and the
 * base class's onLayout and scrolling rely on the mTops, mLefts and mContentHeight written here.
 */
package com.velmemex.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.velmemex.lib.internal.PLA_AbsListView;
import com.velmemex.view.R;

/**
 * Waterfall list: each row goes to the shortest of plaColumnNumber columns; header and footer
 * views span the full width.
 */
public class MultiColumnListView extends PLA_AbsListView {

  private int mColumnNumber;

  public MultiColumnListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
    // Values below 1 are raised to 1, which also keeps onMeasure from dividing by zero.
    mColumnNumber = Math.max(1, a.getInt(R.styleable.MultiColumnListView_plaColumnNumber, 1));
    a.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Integer division: width 1000 with padding 10 and 10 in three columns gives 326 each and
    // leaves 2 pixels unused.
    int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumnNumber;
    int[] columnBottoms = new int[mColumnNumber];
    int n = getChildCount();
    // Children follow adapter order, so the last mFooterViews.size() children are the footers.
    int footerStart = n - mFooterViews.size();
    mTops = new int[n];
    mLefts = new int[n];
    for (int i = 0; i < n; i++) {
      View c = getChildAt(i);
      // Full-width rows keep mLefts[i] at 0 and are measured at the whole width, not inside the
      // padding.
      boolean fullWidth = i < mHeaderViews.size() || i >= footerStart;
      int h = 0;
      // A GONE child gets height 0 but still gets a position.
      if (c.getVisibility() != GONE) {
        int lpHeight = c.getLayoutParams().height;
        c.measure(MeasureSpec.makeMeasureSpec(fullWidth ? width : columnWidth, MeasureSpec.EXACTLY),
            lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        h = c.getMeasuredHeight();
      }
      if (fullWidth) {
        // A full-width row starts below the tallest column and moves every column bottom to just
        // under itself.
        mTops[i] = max(columnBottoms);
        java.util.Arrays.fill(columnBottoms, mTops[i] + h);
      } else {
        int col = 0;
        // The strict < keeps the lowest index on ties, so bottoms [300, 250, 250] choose column 1.
        for (int k = 1; k < mColumnNumber; k++) {
          if (columnBottoms[k] < columnBottoms[col]) {
            col = k;
          }
        }
        mLefts[i] = getPaddingLeft() + col * columnWidth;
        mTops[i] = columnBottoms[col];
        columnBottoms[col] += h;
      }
    }
    // The tallest column becomes the scrollable content height, and resolveSize fits it to the
    // parent's constraint.
    mContentHeight = max(columnBottoms);
    setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
  }

  private static int max(int[] values) {
    int max = 0;
    for (int v : values) {
      max = Math.max(max, v);
    }
    return max;
  }
}
