/*
 * Shows a horizontally paged advert banner with indicator dots, auto-advance and tap handling.
 * setAdviseList drives setup: it builds one image view per advert, the pager adapter, a page
 * listener that moves the dot highlight, and a touch listener, then starts the timer and builds
 * the dots. The timer runs ScrollTask on its own thread, and ScrollTask posts a message to the
 * handler, which advances the pager or wraps to the first page. A touch stops the timer and
 * disables the optional SwipeRefreshLayout. A drag release restarts the timer, while a release
 * near the touch-down point counts as a tap and reports the page index. isOnTouch is shared
 * between the touch listener and the handler so the banner does not advance during a touch.
 */
package com.nd.tq.association.ui.advert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.smart.view.DecoratorViewPager;
import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdviseView extends RelativeLayout {

    protected Context context;
    private LinearLayout llAdvIndex;// 广告下面的小点
    /**
     * Assigned by setAdviseList; the default click listener indexes it with the page position.
     */
    protected List<Advert> mAdviseList;// 广告列表

    /** 公告的高，宽 */
    private int mHeight;
    /**
     * Display width in pixels from initial; setViewDimen can overwrite it, and setRatio derives
     * the height from it.
     */
    private int mWidth;
    private List<ImageView> indexList;

    /**
     * One view per advert in list order, so a page index is also an advert index. The adapter
     * count, the handler's wrap check and the tap index all read it.
     */
    private List<View> adviseViewList;// 广告viewpager数据
    private DecoratorViewPager vpAdvise;
    /**
     * True between touch-down and release or cancel; while it is true, the handler skips its
     * advance.
     */
    private boolean isOnTouch = false;

    /**
     * Read while page views are built, so a new default only affects later setAdviseList calls.
     */
    private int mImgDefault = R.drawable.img_ad_default;

    private OnClickListener clickListener;

    /**
     * At most one executor is kept; each start or close shuts down the previous one first.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public AdviseView(Context context) {
        super(context);
        initial(context);
    }

    public AdviseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    private void initial(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_advise, this);
        llAdvIndex = (LinearLayout) view.findViewById(R.id.ll_adv_index);
        vpAdvise = (DecoratorViewPager) view.findViewById(R.id.vp_advise);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mWidth = display.getWidth();
    }

    /**
     * 初始化广告选择ViewPager
     */
    private void initAdviseViewPager() {
        adviseViewList = new ArrayList<View>();
        // Assumes mAdviseList is non-null; an empty list produces an empty pager.
        for (int i = 0; i < mAdviseList.size(); i++) {

            ImageView imageView = new ImageView(context);
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
            imageView.setScaleType(type);

            // Local adverts show a bundled resource right away; others load by URL with
            // mImgDefault as the placeholder.
            if (mAdviseList.get(i).isLocal()) {
                imageView.setImageResource(mAdviseList.get(i).getResId());
            } else {
                ImageLoader.getInstance().displayImage(
                        ImgUrlUtil.getImgUrl(mAdviseList.get(i).getImage_fid()),
                        imageView, ImageOptions.getOptions(mImgDefault));
            }
            adviseViewList.add(imageView);
        }

        vpAdvise.setAdapter(new AdviseViewPagerAdapter(adviseViewList));
        vpAdvise.setCurrentItem(0);
        vpAdvise.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 改变所有界面的切换点状态
                if (indexList != null) {
                    for (int i = 0; i < indexList.size(); i++) {
                        // 当前item被选中
                        if (i == (position % indexList.size())) {

                            indexList.get(i).setImageResource(
                                    R.drawable.ic_indicator_selected);

                        } else {
                            indexList.get(i).setImageResource(
                                    R.drawable.ic_indicator_normal);
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Returns false so the pager still receives every event and can scroll; this listener only
        // watches.
        vpAdvise.setOnTouchListener(new OnTouchListener() {
            private float mLastMotionX;
            private float mLastMotionY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    isOnTouch = true;
                    // Stops auto-advance during the gesture and disables pull-to-refresh so a drag
                    // on the banner does not trigger a refresh.
                    closeScheduledExecutorService();
                    setSwipeRefreshLayoutEnable(false);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture counts as neither swipe nor tap; it only restarts the
                    // timer.
                    startScheduledExecutorService();
                    isOnTouch = false;
                    setSwipeRefreshLayoutEnable(true);
                    break;
                case MotionEvent.ACTION_UP:
                    closeScheduledExecutorService();
                    // A release within 10 pixels on both axes counts as a tap. For example, down
                    // at (100,50) and up at (105,58) is a tap, while up at (150,52) moves 50 on x
                    // and counts as a swipe.
                    if (!(Math.abs(x - mLastMotionX) < 10 && Math.abs(y
                            - mLastMotionY) < 10)) {
                        if (adviseViewList != null
                                && adviseViewList.size() >= 2) {
                            // Same effect as startScheduledExecutorService: first run 4 seconds
                            // from now, then every 4 seconds, and only with two or more pages.
                            scheduledExecutorService = Executors
                                    .newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleAtFixedRate(
                                    new ScrollTask(), 4, 4, TimeUnit.SECONDS);
                        }
                    } else if (!adviseViewList.isEmpty()) {
                        // Page index of the tapped advert, the same value the dot listener
                        // highlights.
                        int positon = vpAdvise.getCurrentItem()
                                % adviseViewList.size();
                        if (clickListener != null) {
                            clickListener.onClick(positon);
                        } else {
                            // Created on the first tap when no listener was set, then reused.
                            clickListener = getDefaultListener();
                            clickListener.onClick(positon);
                        }
                    }
                    isOnTouch = false;
                    setSwipeRefreshLayoutEnable(true);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        // 设置自动轮播
        startScheduledExecutorService();

    }

    /**
     * 选择轮播索引
     */
    private void initSelectIndex() {
        indexList = new ArrayList<ImageView>();
        // Clearing first keeps a repeated setAdviseList from stacking a second row of dots.
        llAdvIndex.removeAllViews();
        for (int i = 0; i < mAdviseList.size(); i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.ic_indicator_normal);
            indexList.add(iv);
            llAdvIndex.addView(iv);
        }
        // One advert or none hides the dots; otherwise they show, the first highlighted to match page 0.
        if (mAdviseList.size() <= 1) {
            llAdvIndex.setVisibility(View.GONE);
        } else {
            llAdvIndex.setVisibility(View.VISIBLE);
            indexList.get(0).setImageResource(R.drawable.ic_indicator_selected);
        }
    }

    /**
     * Converts dp to pixels at the screen density; for example, 10 dp at density 2.0 gives 20, and
     * the int cast drops any fraction.
     */
    public static int applyDP(Context context, float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, context.getResources().getDisplayMetrics());
    }

    /**
     * 开始定时器
     */
    public void startScheduledExecutorService() {
        if (scheduledExecutorService != null) {
            // Shutting down the old executor stops its periodic task, so restarting never leaves
            // two timers advancing the pager.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        // A single page, or none, gets no auto-advance.
        if (adviseViewList != null && adviseViewList.size() >= 2) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4,
                    4, TimeUnit.SECONDS);
        }
    }

    /**
     * 关闭定时器
     */
    public void closeScheduledExecutorService() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private void setSwipeRefreshLayoutEnable(boolean isEnable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Optional; when it is null, the enable and disable calls during touches do nothing.
        mSwipeRefreshLayout = refreshLayout;
    }

    /**
     * 配合嵌套性能优化
     * 
     * @param parentViewGroup
     */
    public void setNestedpParent(ViewGroup parentViewGroup) {
        // Passes the parent to DecoratorViewPager, which handles the nested interaction.
        vpAdvise.setNestedpParent(parentViewGroup);
    }

    /**
     * 设置广告View宽高
     * 
     * @param w
     * @param h
     */
    public void setViewDimen(double w, double h) {
        // The casts drop fractions. The params are built as LinearLayout.LayoutParams with the
        // given pixel sizes.
        mWidth = (int) w;
        mHeight = (int) h;
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                mWidth, mHeight);
        this.setLayoutParams(params);
    }

    /**
     * 按屏宽比设置view高
     * 
     * @param value
     */
    public void setRatio(double value) {
        // Height is width times ratio; for example, width 1080 and ratio 0.5 give 540. Width is
        // the display width unless setViewDimen replaced it.
        mHeight = (int) (mWidth * value);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                mWidth, mHeight);
        this.setLayoutParams(params);
    }

    /**
     * 设置广告默认图片ID
     * 
     * @param id
     */
    public void setImgDefault(int id) {
        mImgDefault = id;
    }

    /**
     * 设置广告list信息
     * 
     * @param list
     */
    public void setAdviseList(List<Advert> list) {
        this.mAdviseList = list;
        // The pager is built first because it creates adviseViewList and starts the timer; the
        // dots are built after, on the same advert list.
        initAdviseViewPager();
        initSelectIndex();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * The position is an index into the advert list passed to setAdviseList.
         */
        public void onClick(int position);
    }

    private OnClickListener getDefaultListener() {
        // Keeps any listener already set. Otherwise it returns one that opens AdviseActivity with
        // the tapped advert serialized under "ad".
        return clickListener != null ? clickListener : new OnClickListener() {
            @Override
            public void onClick(int position) {
                Advert advert = mAdviseList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ad", advert);
                Intent intent = new Intent(context, AdviseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };
    }

    public class AdviseViewPagerAdapter extends PagerAdapter {
        private List<View> listview;

        public AdviseViewPagerAdapter(List<View> listview) {
            this.listview = listview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listview.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default PagerAdapter answer, POSITION_UNCHANGED, so existing pages are not
            // rebuilt on data change notifications.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listview.get(position));
            return listview.get(position);
        }

        @Override
        public int getCount() {
            // Reads the outer adviseViewList, which is the same list passed to the constructor.
            return adviseViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Created when the view is constructed, so it handles messages on that thread's looper, where
     * the pager may be updated.
     */
    private Handler handler = new Handler() {
        // 覆写此方法用于接收消息来更新主界面
        @Override
        public void handleMessage(Message msg) {
            // 如果手动没触摸则实现动画
            if (!isOnTouch) {
                // The last page jumps to 0 without animation, and other pages animate to the next;
                // with 3 pages the order is 0, 1, 2, then 0.
                if (vpAdvise.getCurrentItem() == adviseViewList.size() - 1) {
                    vpAdvise.setCurrentItem(0, false);
                } else {
                    vpAdvise.setCurrentItem(vpAdvise.getCurrentItem() + 1, true);
                }
            }
        }

    };

    /**
     * 执行一次循环
     * 
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so the pager is not touched here; it only posts an
            // empty message for the handler to act on.
            synchronized (vpAdvise) {
                // 通过消息来更新界面
                handler.obtainMessage().sendToTarget();
            }
        }
    }

}
