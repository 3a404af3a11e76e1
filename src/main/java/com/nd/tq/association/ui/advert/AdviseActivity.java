/*
 * Shows the images of one advert in a vertically paged viewer with a column of indicator dots.
 * onCreate inflates the layout, then init builds the title bar, web view settings and pager, and
 * only after that reads the serialized Advert from the "ad" extra. The advert's link array is
 * handed to AdviseAdapter, which builds one ImageView per link and starts an image load for each.
 * The link count then sizes the dots, and the page listener moves the highlight as pages change.
 */
package com.nd.tq.association.ui.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.smart.view.viewpager.VerticalPagerAdapter;
import com.android.smart.view.viewpager.VerticalViewPager;
import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 
 * 功能描述：大图浏览
 * 
 */
public class AdviseActivity extends BaseActivity {
    /**
     * Created in initViewPager with an empty list and filled later by setList in init, so it
     * exists before any advert data is read.
     */
    private AdviseAdapter mAdapter;
    private TitleBarView mTitleBar;
    /**
     * Only read while the dots are built, so the dot at index 0 starts highlighted.
     */
    private int mCurIndex = 0;
    private ViewGroup mIndicator;
    /**
     * Link strings of the advert; null until init reads the extra, and stays null when the extra
     * or advert is missing.
     */
    private String[] mImages = null;
    private ImageView[] mIndicatorViews;
    private VerticalViewPager mViewPager;

    // 提示部分
    private int indicatorImgFocused;
    private int indicatorImgDefault;

    private WebView webView;
    private Advert mAdvert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_advert);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Must run before the extras are read, because it creates mTitleBar and mAdapter, which
        // the lines below use.
        initView();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Same key that AdviseView's default click listener uses when it starts this activity.
            mAdvert = (Advert) bundle.getSerializable("ad");
            if (mAdvert != null) {
                String title = mAdvert.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
                mImages = mAdvert.getLink();
                // Called even with a null array; getCount then reports 0 pages.
                mAdapter.setList(mImages);
                if (mImages != null) {
                    initIndicator(mImages.length);
                }
            }
        }
    }

    private void initView() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_adviseDetail),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The title bar sends clicks on several views to this one listener, so the
                        // id check keeps back handling to the left view only.
                        if (v.getId() == R.id.common_title_leftview) {
                            handleBack();
                        }
                    }
                });

        initWebView();
        initViewPager();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.advert_webview);
        // 取消滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.getSettings().setSupportZoom(false); // 不支持缩放
        webView.getSettings().setBuiltInZoomControls(false);
        // Starts the page at 70 percent scale.
        webView.setInitialScale(70);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollbarOverlay(false);
        // Always fetches from the network, ignoring the web cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void initViewPager() {
        mViewPager = (VerticalViewPager) findViewById(R.id.advert_viewpager);
        // mImages is still null here because init calls initView first, so the adapter starts with
        // no pages until setList runs.
        mAdapter = new AdviseAdapter(this, mImages);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Guards against page events arriving before initIndicator has created the array.
                if (mIndicatorViews != null) {
                    for (int i = 0; i < mIndicatorViews.length; i++) {
                        mIndicatorViews[i]
                                .setBackgroundResource(indicatorImgDefault);
                    }
                    // All dots are reset, then the selected one is highlighted. For example, with
                    // 3 dots and position 1, dots 0 and 2 show the default drawable and dot 1
                    // shows the focused one.
                    mIndicatorViews[position]
                            .setBackgroundResource(indicatorImgFocused);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initIndicator(int count) {
        mIndicator = (ViewGroup) findViewById(R.id.advert_viewpager_indicator);
        indicatorImgFocused = R.drawable.img_indicator_focus;
        indicatorImgDefault = R.drawable.img_indicator_default;
        // Clears dots from any earlier call so they do not stack.
        mIndicator.removeAllViews();
        // Sized to the full count, but entries are only filled when count > 1, so a single image
        // gets no dots.
        mIndicatorViews = new ImageView[count];

        if (count > 1) {
            for (int i = 0; i < mIndicatorViews.length; i++) {
                ImageView view = new ImageView(this);
                // 10x10 pixels on the view itself; addView below attaches it with separate
                // WRAP_CONTENT params and 10-pixel top and bottom margins.
                ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(10, 10);
                view.setLayoutParams(layoutparams);
                mIndicatorViews[i] = view;

                if (i == mCurIndex) {
                    mIndicatorViews[i]
                            .setBackgroundResource(indicatorImgFocused);
                } else {
                    mIndicatorViews[i]
                            .setBackgroundResource(indicatorImgDefault);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                params.topMargin = 10;
                params.bottomMargin = 10;
                mIndicator.addView(view, params);
            }
        }

    }

    /**
     * Pages over views built up front in setList, so paging only attaches and detaches existing
     * ImageViews.
     */
    public class AdviseAdapter extends VerticalPagerAdapter {
        private DisplayImageOptions mImageLoadOptions;
        private ArrayList<View> mViews;
        private Context context;
        private String[] mList;

        public AdviseAdapter(Context context, String[] list) {
            this.context = context;
            this.mList = list;
            this.mViews = new ArrayList<View>();
            mImageLoadOptions = AdviseActivity.getOptions();
        }

        /**
         * Rebuilds every page view from the new links. The clear stops old views from piling up on
         * repeat calls. With a null list the old views stay, but getCount drops to 0.
         */
        public void setList(String[] list) {
            this.mList = list;
            if (mList != null) {
                if (mViews != null) {
                    mViews.clear();
                }
                for (int i = 0; i < mList.length; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each link goes through ImgUrlUtil.getImgUrl before loading; the load itself
                    // runs asynchronously and fills the view later.
                    ImageLoader.getInstance().displayImage(
                            ImgUrlUtil.getImgUrl(mList[i]), imageView,
                            mImageLoadOptions);
                    mViews.add(imageView);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position must be below mViews.size(), which matches getCount only after setList
            // has built views for the current list.
            ImageView view = (ImageView) mViews.get(position);
            try {
                // Errors from attaching are printed, and the view is still returned as the page
                // key.
                container.addView(view);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches only; the view stays in mViews for when the page comes back.
            container.removeView(mViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison suffices.
            return view == object;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.length;
        }

    }

    /**
     * 获取配置
     */
    public static DisplayImageOptions getOptions() {
        // Builds a fresh option set on each call. Memory caching is off and disk caching is on, so
        // images are kept on disk but not in memory. IN_SAMPLE_INT lets the loader subsample large
        // images, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        DisplayImageOptions mImageLoadOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_ad_detail_default)
                .showImageForEmptyUri(R.drawable.img_ad_detail_laodfail)
                .showImageOnFail(R.drawable.img_ad_detail_laodfail)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOptions).build();
        return mImageLoadOptions;
    }
}
