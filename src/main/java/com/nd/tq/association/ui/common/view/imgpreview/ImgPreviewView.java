/*
 * Shows a list of images in a pager, one per page, under a title bar that reads "current / total"
 * and hides the view when clicked. Callers pass the list and start page to setView, which builds
 * the adapter, sets the title and makes the view visible. After that, page changes keep the title
 * in step. The pager's locked flag can be written to a Bundle and read back, so it survives a
 * state save.
 */
package com.nd.tq.association.ui.common.view.imgpreview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

public class ImgPreviewView extends RelativeLayout {

    private final static String ISLOCKED_ARG = "isLocked";

    private TitleBarView mTitleBar;
    private ImgPreviewViewPager mViewPager;
    private ImgPreviewPagerAdapter mViewPagerAdapter;
    private List<ImgPreviewInfo> mImgs;

    public ImgPreviewView(Context context) {
        this(context, null);
    }

    public ImgPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_preview, this);
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // The title starts empty and is filled in by updateTitle; the click handler only hides
        // this view, leaving the adapter and list in place for a later show().
        mTitleBar.setView("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mViewPager = (ImgPreviewViewPager) findViewById(R.id.image_preview_viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages only exist after setView has stored mImgs, so the list is set whenever
                // this fires.
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * @param curIndex 初始页
     */
    public void setView(List<ImgPreviewInfo> list, int curIndex) {
        // A null or empty list is ignored, leaving the previous images and visibility unchanged.
        if (list != null && list.size() > 0) {
            mImgs = list;
            mViewPagerAdapter = new ImgPreviewPagerAdapter(mImgs);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setCurrentItem(curIndex);
            // The title uses curIndex as given, so it must fall within the list for the count to
            // make sense.
            updateTitle(curIndex);
            show();
        }
    }

    private void updateTitle(int curIndex){
        // Turns the zero-based page into one-based text: index 0 of 4 images gives "1 / 4".
        String title = (curIndex + 1) + " / "
                + mImgs.size();
        mTitleBar.setTitle(title);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The key is written only when the pager exists; handleSaveInstanceState falls back to false
     * when it is absent.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
    }

    public void handleSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as unlocked.
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    private boolean isViewPagerActive() {
        // The declared type already makes the instanceof test true for any non-null pager, so this
        // is just a null check.
        return (mViewPager != null && mViewPager instanceof ImgPreviewViewPager);
    }

}
