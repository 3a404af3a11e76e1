/*
 * Pages through the helper's selected images in an ImgPreviewPager. The title bar's right view
 * ticks or unticks the image on screen, while the title shows the position and the confirm button
 * shows how many are still ticked. Toggles only change flags. Nothing leaves the helper until the
 * screen is left, either by back or by the left view: then every unticked image is removed and an
 * ALBUM_UPDATE_SELECT_EVENT is posted so the grid rebuilds. Confirm closes all image screens, runs
 * the same cleanup and then posts ImgSelectorCofrimEvent. The pager's locked flag is saved and
 * restored when the activity is recreated.
 */
package com.nd.tq.association.ui.imgselector;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

public class ImgPreviewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Key under which the pager's locked state is kept in the saved instance state.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private List<ImageItem> mImgs;
    private static ImgPreviewActivity mInstance;

    private TitleBarView mTitleBar;
    private ImgPreviewPager mViewPager;
    private ImgSelectorHelper mSelectorHelper;
    /**
     * Index of the page on screen, kept current by onPageSelected. It starts at 0 because a
     * ViewPager opens at its first item.
     */
    private int curIndex = 0;
    private Button mConfimBtn;
    private ImageView mCheckView;

    public static ImgPreviewActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_imgselector_preview);
        mInstance = this;
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Guards the case where state is saved before initViewPager has assigned the pager.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    private void init(Bundle savedInstanceState) {
        mSelectorHelper = ImgSelectorHelper.getInstance();
        mImgs = mSelectorHelper.getSelectImgList();
        initViews();
        // Only a recreated activity has saved state; the lock is restored after initViews because
        // the pager is assigned there. If the key was never written, the default of false applies.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            mViewPager.setLocked(isLocked);
        }
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView("",  R.drawable.icon_check_on, this, true);
        mCheckView = (ImageView) mTitleBar.findViewById(R.id.common_title_rightview_img);
        mConfimBtn = (Button) findViewById(R.id.imgSelector_confirmBtn);
        mConfimBtn.setOnClickListener(this);
        initViewPager();
        // Runs once here so that the title and buttons describe page 0 before any page change.
        updateView();

    }

    private void initViewPager() {
        ImgPreviewPager pager = (ImgPreviewPager) findViewById(R.id.imgselector_preview_viewpager);
        mViewPager = pager;

        mViewPager.setAdapter(new ImgPreviewPagerAdapter(mImgs));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored before the redraw so that updateView and handleCancel act on
                // the image now on screen.
                curIndex = position;
                updateView();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateView() {
        // Counts ticked images afresh on every call. For example, on the second of five pages with
        // three ticked, the title reads "2/5" and the button shows the confirm text followed by
        // "(3)".
        int total = mImgs.size();
        int seleced = 0;
        for (int i = 0; i < total; i++) {
            if (mImgs.get(i).isSelected()) {
                seleced++;
            }
        }
        mTitleBar.setTitle((curIndex + 1) + "/" + total);
        if (seleced == 0) {
            mConfimBtn.setText(getString(R.string.btn_comfrim));
        } else {
            mConfimBtn.setText(getString(R.string.btn_comfrim) + "("
                    + seleced + ")");
        }

        // The check icon mirrors the tick state of the current image only.
        if (mImgs.get(curIndex).isSelected()) {
            mCheckView.setImageResource(R.drawable.icon_check_on);
        } else {
            mCheckView.setImageResource(R.drawable.icon_check);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSelector_confirmBtn:
                handleConfirm();
                break;
            case R.id.common_title_leftview:
                handleBack();
                break;
            // Despite its name, handleCancel toggles the current image's tick rather than leaving
            // the screen.
            case R.id.common_title_rightview:
                handleCancel();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    @Override
    public void handleBack() {
        // Paths are gathered in one pass and removed in a second, so the scan over mImgs finishes
        // before the helper is changed.
        List<String> mPaths = new ArrayList<String>();
        for (int i = 0; i < mImgs.size(); i++) {
            ImageItem item = mImgs.get(i);
            if (!item.isSelected()) {
                mPaths.add(item.getImgPath());
            }
        }
        // 删除未选中的图片
        for (int i = 0; i < mPaths.size(); i++) {
            mSelectorHelper.removeItem(mPaths.get(i));
        }
        // ImgSelectActivity answers update events by rebuilding its grid from the helper's
        // selection, so images unticked here lose their tick there too.
        TalneRio.getInstance().post(
                new ImgSelectorEvent(ImgSelectorEvent.ALBUM_UPDATE_SELECT_EVENT, 0, null));
        finish();
    }

    private void handleConfirm() {
        // The order matters: the image screens are closed first, then handleBack removes unticked
        // images and finishes this screen, and the confirm event goes out last, after the cleanup.
        mSelectorHelper.finishAllImgActivity();
        handleBack();
        TalneRio.getInstance().post(new ImgSelectorCofrimEvent());
    }

    private void handleCancel() {
        if (mImgs != null) {
            // curIndex always comes from the pager, so it indexes the image currently shown.
            boolean isSelected = mImgs.get(curIndex).isSelected();
            mImgs.get(curIndex).setSelected(!isSelected);
            updateView();

        }
    }

    private boolean isViewPagerActive() {
        // True once initViewPager has assigned the pager.
        return (mViewPager != null && mViewPager instanceof ImgPreviewPager);
    }
}
