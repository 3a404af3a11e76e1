/*
 * Scrolling container that inflates every adapter row at once as direct children in adapter order,
 * headers first and footers last. populate rebuilds the children whenever the adapter changes or a
 * header or footer is added. A subclass's onMeasure fills mTops, mLefts and mContentHeight, and
 * onLayout places the children from those arrays. Scrolling moves the view's own scrollY, clamped
 * to the content. It supports touch drags, OverScroller flings and item clicks by hit test, and it
 * feeds an OnScrollListener with state changes and visible ranges.
 */
package com.velmemex.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A vertically scrolling list of all the adapter's rows, header views first and footer views last;
 * subclasses measure and place the rows (mTops/mLefts) and set mContentHeight.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

  /**
   * Shared by reference with HeaderFooterAdapter, so views added after setAdapter appear at the
   * next populate.
   */
  protected final ArrayList<View> mHeaderViews = new ArrayList<View>();
  protected final ArrayList<View> mFooterViews = new ArrayList<View>();
  /**
   * Indexed by child position and written by a subclass during measure. It can be shorter than the
   * child count until the next measure.
   */
  protected int[] mTops = new int[0];
  protected int[] mLefts = new int[0];
  /**
   * Total laid-out height; the maximum scroll is this minus the view height.
   */
  protected int mContentHeight;

  private HeaderFooterAdapter mAdapter;
  /**
   * Children from the last populate and their view types, kept so a matching view can be handed
   * back to the adapter as convertView.
   */
  private ArrayList<View> mRowViews = new ArrayList<View>();
  private int[] mRowTypes = new int[0];
  private OnScrollListener mOnScrollListener;
  private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
  private final OverScroller mScroller;
  private VelocityTracker mVelocityTracker;
  private final int mTouchSlop;
  private final int mMinVelocity;
  private final int mMaxVelocity;
  private float mDownY;
  private float mLastY;
  private boolean mBeingDragged;

  /**
   * Registered through the wrapper on the user's adapter, so any change or invalidation rebuilds
   * all rows.
   */
  private final DataSetObserver mObserver = new DataSetObserver() {
    @Override public void onChanged() {
      populate();
    }

    @Override public void onInvalidated() {
      populate();
    }
  };

  public PLA_AbsListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mScroller = new OverScroller(context);
    ViewConfiguration config = ViewConfiguration.get(context);
    mTouchSlop = config.getScaledTouchSlop();
    mMinVelocity = config.getScaledMinimumFlingVelocity();
    mMaxVelocity = config.getScaledMaximumFlingVelocity();
  }

  public void addHeaderView(View v) {
    mHeaderViews.add(v);
    // Rebuilds at once. Before setAdapter, populate returns early and the header waits for an
    // adapter.
    populate();
  }

  public void addFooterView(View v) {
    mFooterViews.add(v);
    populate();
  }

  /** Returns the adapter with the header and footer views counted in, or null before setAdapter. */
  @Override public ListAdapter getAdapter() {
    return mAdapter;
  }

  @Override public void setAdapter(ListAdapter adapter) {
    if (mAdapter != null) {
      mAdapter.unregisterDataSetObserver(mObserver);
    }
    // Headers and footers are wrapped around the adapter here. For a null adapter, populate
    // returns early and changes no children.
    mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter, mHeaderViews, mFooterViews);
    if (mAdapter != null) {
      mAdapter.registerDataSetObserver(mObserver);
    }
    // Reset before rebuilding, so the new content starts at its top.
    scrollTo(0, 0);
    populate();
  }

  public void setOnScrollListener(OnScrollListener listener) {
    mOnScrollListener = listener;
  }

  /** Rebuilds every row, handing each row's old view back to the adapter when its type is unchanged. */
  private void populate() {
    if (mAdapter == null) {
      return;
    }
    // Every row is removed and added again, so the children's count and order always match the
    // adapter.
    removeAllViewsInLayout();
    int count = mAdapter.getCount();
    ArrayList<View> rows = new ArrayList<View>(count);
    int[] types = new int[count];
    for (int i = 0; i < count; i++) {
      types[i] = mAdapter.getItemViewType(i);
      // Reuse goes by index and type: the old view at the same position is offered only if its
      // type is unchanged. Headers and footers return their own views regardless.
      View old = i < mRowViews.size() && mRowTypes[i] == types[i] ? mRowViews.get(i) : null;
      View child = mAdapter.getView(i, old, this);
      ViewGroup.LayoutParams lp = child.getLayoutParams();
      // preventRequestLayout is true, so adding children asks for no layout one by one; a single
      // requestLayout follows the loop.
      addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
      rows.add(child);
    }
    mRowViews = rows;
    mRowTypes = types;
    requestLayout();
    invalidate();
  }

  @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Guards against children added by populate since the last measure; they wait for the
    // requested layout.
    int n = Math.min(getChildCount(), mTops.length);
    for (int i = 0; i < n; i++) {
      View c = getChildAt(i);
      int h = c.getVisibility() == GONE ? 0 : c.getMeasuredHeight();
      c.layout(mLefts[i], mTops[i], mLefts[i] + c.getMeasuredWidth(), mTops[i] + h);
    }
    // If the content shrank below the current scroll, pulls back to the new maximum.
    if (getScrollY() > getMaxScroll()) {
      scrollTo(0, getMaxScroll());
    }
    reportScroll();
  }

  private int getMaxScroll() {
    // Content of 2000 px in an 800 px view gives 1200; content shorter than the view gives 0.
    return Math.max(0, mContentHeight - getHeight());
  }

  @Override protected int computeVerticalScrollRange() {
    // Never less than the view height, so short content reads as not scrollable.
    return Math.max(mContentHeight, getHeight());
  }

  @Override public void scrollTo(int x, int y) {
    // The horizontal offset is always 0, and the vertical one is clamped to [0, getMaxScroll()],
    // so drags and flings cannot overshoot.
    super.scrollTo(0, Math.max(0, Math.min(y, getMaxScroll())));
  }

  @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    reportScroll();
  }

  private void reportScroll() {
    if (mOnScrollListener == null) {
      return;
    }
    int top = getScrollY();
    int bottom = top + getHeight();
    int first = -1;
    int last = -1;
    for (int i = 0; i < getChildCount(); i++) {
      View c = getChildAt(i);
      // A child counts as visible if it overlaps the viewport in content coordinates, touching
      // edges included. first is the lowest such index and last the highest; with several columns,
      // off-screen children between them are still counted.
      if (c.getTop() <= bottom && c.getBottom() >= top) {
        if (first < 0) {
          first = i;
        }
        last = i;
      }
    }
    // With nothing visible the listener gets 0 and 0. The total includes headers and footers.
    mOnScrollListener.onScroll(this, Math.max(first, 0), first < 0 ? 0 : last - first + 1,
        getChildCount());
  }

  private void setScrollState(int state) {
    if (state != mScrollState) {
      mScrollState = state;
      if (mOnScrollListener != null) {
        mOnScrollListener.onScrollStateChanged(this, state);
      }
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mDownY = mLastY = ev.getY();
        // A touch during a fling stops it and counts as a drag at once, so the press does not
        // reach a child.
        mBeingDragged = !mScroller.isFinished();
        mScroller.forceFinished(true);
        break;
      case MotionEvent.ACTION_MOVE:
        startDragIfMoved(ev.getY());
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        mBeingDragged = false;
        break;
      default:
        break;
    }
    // Returning true sends the rest of the gesture to onTouchEvent.
    return mBeingDragged;
  }

  private void startDragIfMoved(float y) {
    // Moving past the touch slop from the down point starts a drag. mLastY is reset so the slop
    // distance is not applied as scroll.
    if (!mBeingDragged && Math.abs(y - mDownY) > mTouchSlop) {
      mBeingDragged = true;
      mLastY = y;
      setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(ev);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mDownY = mLastY = ev.getY();
        mScroller.forceFinished(true);
        break;
      case MotionEvent.ACTION_MOVE:
        float y = ev.getY();
        startDragIfMoved(y);
        if (mBeingDragged) {
          // A finger moving up lowers y, so the scroll grows: mLastY 500 and y 480 scroll 20 px
          // down.
          scrollTo(0, getScrollY() + (int) (mLastY - y));
          mLastY = y;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (mBeingDragged) {
          // Pixels per second, capped at mMaxVelocity.
          mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
          // Negated because an upward finger speed is negative but must increase scrollY.
          int velocity = (int) -mVelocityTracker.getYVelocity();
          // A fling starts only above the minimum velocity and when there is room to scroll;
          // computeScroll then advances it.
          if (Math.abs(velocity) > mMinVelocity && getMaxScroll() > 0) {
            mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, getMaxScroll());
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            postInvalidateOnAnimation();
          } else {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
          }
        } else {
          // A tap without a drag becomes a click. Adding scrollY turns the screen y into the
          // content coordinates the children are laid out in.
          clickAt((int) ev.getX(), (int) ev.getY() + getScrollY());
        }
        endTouch();
        break;
      case MotionEvent.ACTION_CANCEL:
        if (mBeingDragged) {
          setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
        endTouch();
        break;
      default:
        break;
    }
    return true;
  }

  private void endTouch() {
    mBeingDragged = false;
    // Recycled at the end of every gesture; the next event obtains a new tracker.
    mVelocityTracker.recycle();
    mVelocityTracker = null;
  }

  /** Footer rows take no clicks. */
  private void clickAt(int x, int y) {
    // Footers are the last children, so stopping before them leaves headers clickable and footers
    // not.
    int rows = getChildCount() - mFooterViews.size();
    for (int i = 0; i < rows; i++) {
      View c = getChildAt(i);
      if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop()
          && y < c.getBottom()) {
        // The position passed is the child index, with headers counted. The id comes from the
        // wrapper, which gives -1 for headers.
        performItemClick(c, i, mAdapter.getItemId(i));
        return;
      }
    }
  }

  @Override public void computeScroll() {
    // Called while drawing. Each step scrolls and asks for another frame until the scroller
    // finishes; a fling's state then returns to idle.
    if (mScroller.computeScrollOffset()) {
      scrollTo(0, mScroller.getCurrY());
      postInvalidateOnAnimation();
    } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
      setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
    }
  }

  public interface OnScrollListener {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    int SCROLL_STATE_FLING = 2;

    void onScrollStateChanged(PLA_AbsListView view, int scrollState);

    void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount);
  }

  /** The user's adapter with the header views before and the footer views after its rows. */
  private static class HeaderFooterAdapter extends BaseAdapter {
    /**
     * Headers and footers are read from the shared lists on every call, so counts and positions
     * follow later additions.
     */
    private final ListAdapter mAdapter;
    private final ArrayList<View> mHeaders;
    private final ArrayList<View> mFooters;

    HeaderFooterAdapter(ListAdapter adapter, ArrayList<View> headers, ArrayList<View> footers) {
      mAdapter = adapter;
      mHeaders = headers;
      mFooters = footers;
    }

    private boolean isRow(int position) {
      // Positions between headers and footers map to the wrapped adapter by subtracting the header
      // count. Two headers and five rows make positions 2 through 6 rows.
      return position >= mHeaders.size() && position - mHeaders.size() < mAdapter.getCount();
    }

    @Override public int getCount() {
      return mHeaders.size() + mAdapter.getCount() + mFooters.size();
    }

    @Override public Object getItem(int position) {
      return isRow(position) ? mAdapter.getItem(position - mHeaders.size()) : null;
    }

    @Override public long getItemId(int position) {
      return isRow(position) ? mAdapter.getItemId(position - mHeaders.size()) : -1;
    }

    @Override public int getItemViewType(int position) {
      // Headers and footers report ITEM_VIEW_TYPE_HEADER_OR_FOOTER, so populate never offers them
      // a row's old view, nor a row theirs.
      return isRow(position) ? mAdapter.getItemViewType(position - mHeaders.size())
          : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override public int getViewTypeCount() {
      return mAdapter.getViewTypeCount();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (position < mHeaders.size()) {
        return mHeaders.get(position);
      }
      int row = position - mHeaders.size();
      // Past the rows, the rest of the index picks a footer. With two headers and five rows,
      // position 8 is row 6 and footer 1.
      return row < mAdapter.getCount() ? mAdapter.getView(row, convertView, parent)
          : mFooters.get(row - mAdapter.getCount());
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
      // Observers go straight to the wrapped adapter, so its change notifications reach the list.
      // Header and footer additions are not reported here; addHeaderView and addFooterView call
      // populate themselves.
      mAdapter.registerDataSetObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
      mAdapter.unregisterDataSetObserver(observer);
    }
  }
}
