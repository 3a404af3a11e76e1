/*
 * Wraps a multi-column list inside a SwipeRefreshLayout inflated from a layout resource. A pull
 * from the top calls OnDownPullToRefresh, and stopping a scroll on the last item calls
 * OnUpPullToRefresh. While a load-more runs, a footer view is shown and isLoading blocks further
 * load-more calls. The caller must end each refresh with OnCompletedRefresh, which stops the swipe
 * spinner, hides the footer and clears the flag. Item clicks are forwarded to an optional
 * listener.
 */
package com.velmemex.lib;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.velmemex.lib.internal.PLA_AbsListView;
import com.velmemex.lib.internal.PLA_AdapterView;
import com.velmemex.view.R;

public class WaterPullToRefreshListView extends LinearLayout {

  private SwipeRefreshLayout mSwipeLayout;
  private MultiColumnListView mListView;

  private int mColumnNumber;
  private int mYDown;
  private int mLastY;
  private int visibleLastIndex = 0;
  private View mFootView;
  private OnWaterPullRefreshListener mListener;
  private OnListItemClickListener mOnItemListener;
  private boolean isLoading = false;
  private Mode mMode = Mode.BOTH;

  public WaterPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  public WaterPullToRefreshListView(Context context) {
    this(context, null);
  }

  public WaterPullToRefreshListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Runs from the three-argument constructor, which the other two constructors reach by chaining.
   * The swipe layout and list view must come from the inflated layout before any listener can be
   * attached.
   */
  private void initViews(Context context) {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_water_pulltorefresh, this);
    mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.waterSwipeRefreshLayout);

    mListView = (MultiColumnListView) findViewById(R.id.waterPrefreshListView);
    initRefreshListener();
    initListViewListener();

    // The footer is inflated with no parent and added to the list once. From then on, setLoading
    // shows or hides it by changing its visibility.
    mFootView = View.inflate(context, R.layout.foot_view, null);
    mListView.addFooterView(mFootView);
  }

  private void initRefreshListener() {
    mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        if (mListener != null) {
          mListener.OnDownPullToRefresh();
        }
      }
    });
  }

  private void initListViewListener() {
    mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        if (mOnItemListener != null) {
          mOnItemListener.onItemClick(parent, view, position, id);
        }
      }
    });

    mListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

        // Load-more fires only when scrolling has stopped and the last visible index equals the
        // adapter's last index. For example, with 15 items the last index is 14, so a stop showing
        // items 10 to 14 triggers it. A stop that leaves item 14 off screen does not.
        int itemsLastIndex = mListView.getAdapter().getCount() - 1;
        if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && visibleLastIndex == itemsLastIndex
            && !isLoading && isSupportUpRefresh()) {
          //到了底部
          doLoadMore();
        }
      }

      @Override
      public void onScroll(PLA_AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {

        // Records the last visible position for the idle check above. For example,
        // firstVisibleItem 10 with visibleItemCount 5 gives 10 + 5 - 1 = 14.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
      }
    });
  }

  /**
   * Records the raw Y of the down touch and of the latest move. It returns the superclass result
   * unchanged, so normal touch handling is not altered.
   */
  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mYDown = (int) ev.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        mLastY = (int) ev.getRawY();
        break;
      default:
        break;
    }
    return super.onTouchEvent(ev);
  }

  private boolean isSupportDownRefresh() {
    switch (mMode) {
      case BOTH:
      case DOWN_REFRESH:
        return true;
      default:
        return false;
    }
  }

  private boolean isSupportUpRefresh() {
    switch (mMode) {
      case BOTH:
      case UP_REFRESH:
        return true;
      default:
        return false;
    }
  }

  /**
   * The loading flag is set before the listener is called, so another idle stop at the bottom
   * during the load is ignored. With no listener set, nothing changes and the footer stays as it
   * was.
   */
  private void doLoadMore() {
    if (mListener != null) {
      setLoading(true);
      mListener.OnUpPullToRefresh();
    }
  }

  private void setLoading(boolean flag) {
    isLoading = flag;

    if (isLoading) {
      // Resets the recorded touch positions each time a load begins.
      mYDown = 0;
      mLastY = 0;
      mFootView.setVisibility(View.VISIBLE);
    } else {
      mFootView.setVisibility(View.GONE);
    }
  }

  public void setMode(Mode mode) {
    mMode = mode;
  }

  public void setAdapter(ListAdapter adapter) {
    mListView.setAdapter(adapter);
  }

  public void addHeaderView(View view) {
    mListView.addHeaderView(view);
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeLayout;
  }

  public MultiColumnListView getListView() {
    return mListView;
  }

  /**
   * Must be called after either kind of refresh finishes. Until then, isLoading stays true and
   * every later bottom stop is ignored.
   */
  public void OnCompletedRefresh() {
    mSwipeLayout.setRefreshing(false);
    setLoading(false);
  }

  public void setOnRefreshListener(OnWaterPullRefreshListener listener) {
    mListener = listener;
  }

  public void setOnItemClickListener(OnListItemClickListener listener) {
    mOnItemListener = listener;
  }

  public int getColumnNumber() {
    return mColumnNumber;
  }

  public void setColumnNumber(int columnNumber) {
    this.mColumnNumber = columnNumber;
  }

  public interface OnWaterPullRefreshListener {
    /**
     * Called when the user pulls down to refresh.
     */
    void OnDownPullToRefresh();

    /**
     * Called when the list is scrolled to its end to load more items.
     */
    void OnUpPullToRefresh();
  }

  /**
   * Read when scrolling stops, through isSupportUpRefresh. BOTH and UP_REFRESH allow load-more;
   * DOWN_REFRESH blocks it.
   */
  public enum Mode {

    /**
     * Loading more at the end of the list is enabled.
     */
    UP_REFRESH,
    /**
     * Loading more at the end of the list is disabled.
     */
    DOWN_REFRESH,

    /**
     * Loading more at the end of the list is enabled.
     */
    BOTH,
  }

  public interface OnListItemClickListener {

    void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
  }
}
