/*
 * Overlay that shows one loading state at a time over a screen: a progress animation, a
 * load-failed panel, a no-network panel or a plain empty-data tip, all inflated from
 * common_load_view. Each public show method calls show, which first hides every state view and
 * stops the animation, then makes the root visible and reveals only the requested one. Taps on the
 * load-failed panel and the no-network image go to an optional OnLoadListener so the screen can
 * retry. close hides the state views and stops the animation but leaves the root container itself
 * visible.
 */
package com.nd.tq.association.ui.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.tq.association.R;

public class LoadView extends RelativeLayout implements View.OnClickListener {

    /**
     * Codes 1 to 4 pick a state in show and close. Code 5 matches none of their cases, so close
     * falls through to its default branch and hides all four.
     */
    private static final int CLOSE_ALL_VIEW = 5;
    private static final int VIEW_NOMAL_TIP = 4;
    private static final int VIEW_NO_NET = 3;
    private static final int VIEW_LOAD_FAIL = 2;
    private static final int VIEW_LOAD = 1;

    private View mRootView; // 根布局

    // 加载view
    private View loadProgressView;
    private View loadProgressViewImg;
    private TextView noDataNormalView; // 加载成功数据为空时的提示view
    private AnimationDrawable animationDrawable;

    // 加载失败时的显示view
    private View loadFailView;

    // 网络为空时候的显示view
    private View noDataView;
    private ImageView noDataViewImg;

    private OnLoadListener mListener;

    public interface OnLoadListener {
        /** 当出现数据获取失败时点击重试的回调 */
        void onLoadFail();

        /** 当没有网络时重新连接网络的回调 */
        void onNoNetClick();
    }

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // 初始化控件
    private void initViews(Context context) {
        // 加载加载失败view
        LayoutInflater.from(getContext()).inflate(R.layout.common_load_view, this);
        mRootView = findViewById(R.id.loadview_root);
        // The root starts hidden, so nothing shows until a show method runs.
        mRootView.setVisibility(GONE);
        loadProgressView = findViewById(R.id.loadview_progress);
        loadProgressViewImg = (ImageView) findViewById(R.id.loadview_progress_img);
        // The progress image's background is cast to an AnimationDrawable, which show starts and
        // close stops.
        animationDrawable = (AnimationDrawable) loadProgressViewImg
                .getBackground();
        loadFailView = findViewById(R.id.loadview_loadFail_container);
        noDataNormalView = (TextView) findViewById(R.id.loadview_normal_tip);
        // This container is the no-network panel that showNoNetView reveals; the empty-data case
        // uses noDataNormalView instead.
        noDataView = findViewById(R.id.loadview_nodata_container);
        noDataViewImg = (ImageView) findViewById(R.id.loadview_nodata_img);

        noDataViewImg.setOnClickListener(this);
        loadFailView.setOnClickListener(this);
    }

    // 注册监听器
    public void setListener(OnLoadListener listener) {
        mListener = listener;
    }

    /** 显示加载动画 */
    public void showLoadView() {
        show(VIEW_LOAD);
    }

    /** 显示加载失败提示 */
    public void showLoadFailView() {
        show(VIEW_LOAD_FAIL);
    }

    /** 显示无网络提示 */
    public void showNoNetView() {
        show(VIEW_NO_NET);
    }

    /** 显示没信息提示 */
    public void showNoDataView() {
        show(VIEW_NOMAL_TIP);
    }

    /**
     * 显示各种加载状态
     * 
     * @param id
     *            加载view的id
     */
    private void show(int id) {
        // 先关闭全部view，再刷新视图
        close(CLOSE_ALL_VIEW);
        mRootView.setVisibility(VISIBLE);
        switch (id) {
        case VIEW_LOAD:
            loadProgressView.setVisibility(VISIBLE);
            // getBackground returns null when the image has no background, hence the guard here
            // and in close.
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            break;
        case VIEW_LOAD_FAIL:
            loadFailView.setVisibility(VISIBLE);
            break;
        case VIEW_NO_NET:
            noDataView.setVisibility(VISIBLE);
            break;
        case VIEW_NOMAL_TIP:
            noDataNormalView.setVisibility(VISIBLE);
            break;
        }
    }

    /** 关闭并隐藏加载界面 */
    public void close() {
        // 默认全部关闭
        close(CLOSE_ALL_VIEW);
    }

    /**
     * 关闭对应状态的加载界面
     * 
     * @param id
     *            加载view状态的id
     */
    private void close(int id) {
        // The single-state cases hide one view each, and only the loading case also stops the
        // animation.
        switch (id) {
        case VIEW_LOAD:
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            loadProgressView.setVisibility(GONE);
            break;
        case VIEW_LOAD_FAIL:
            loadFailView.setVisibility(GONE);
            break;
        case VIEW_NO_NET:
            noDataView.setVisibility(GONE);
            break;
        case VIEW_NOMAL_TIP:
            noDataNormalView.setVisibility(GONE);
            break;
        default:
            loadProgressView.setVisibility(GONE);
            loadFailView.setVisibility(GONE);
            noDataView.setVisibility(GONE);
            noDataNormalView.setVisibility(GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
        // Each case label matches a view whose click listener is set in initViews.
        case R.id.loadview_loadFail_container: // 加载失败，重试
            doOnClickLoadFailView();
            break;
        case R.id.loadview_nodata_img: // 无网络，刷新
            doOnClickNoNetView();
            break;
        default:
            break;
        }
    }

    /** 点击重新加载 */
    private void doOnClickLoadFailView() {
        // With no listener set, the tap is ignored.
        if (mListener != null)
            mListener.onLoadFail();
    }

    /** 重新刷新 */
    private void doOnClickNoNetView() {
        if (mListener != null)
            mListener.onNoNetClick();
    }

}
