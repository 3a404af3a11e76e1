/*
 * Shows the images of one directory in a grid. Tapping a cell ticks or unticks that file, up to
 * limitNum, and each change is mirrored into ImgSelectorHelper. When entered from the caller, the
 * screen resets the selection and asks the helper to scan; the result comes back as an
 * ImgSelectorEvent in onEventMainThread, and the directory it reports is the one listed. When
 * entered from AlbumListActivity, the chosen directory is listed at once if albums were already
 * scanned. builderImgList rebuilds the grid from the directory listing, and updateView sets the
 * preview and confirm buttons from the size of the selection.
 */
package com.nd.tq.association.ui.imgselector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talnerio.TalneRio;

/**** 图片选择列表页 *****/
public class ImgSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private GridView mGridView;
    private List<ImageItem> mList;
    private ImgSelectAdapter mAdapter;
    private TitleBarView mTitleBar;
    private static ImgSelectActivity mInstance;
    private ImgSelectorHelper mSelectorHelper;
    private TextView mPreview;
    private Button mConfimBtn;
    private ImgScanInfo mImgScanInfo;
    /**
     * With IMAGE_NO_LIMIT (-1), the selected size can never equal this value, so taps are never
     * refused.
     */
    private int maxNum = 0;
    private ImgSelectorBundle mSelectorBundle;
    /**
     * The directory whose entries fill the grid. It must be set before builderImgList runs.
     */
    private File mLocalDir;

    public static ImgSelectActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_imgselector_imgselect);
        // Registered before init starts any scan, so the load result can reach onEventMainThread.
        registerBusEvent();
        mSelectorHelper = ImgSelectorHelper.getInstance();
        // The helper is initialised each time this screen is created. Only an entry from the caller,
        // not from the album list, reloads the selection from the caller's list, so picks carry
        // across albums.
        mSelectorHelper.init(mAppContext);
        ImgSelectorBundle selectorBundle = (ImgSelectorBundle) getIntent().getExtras()
                .get(ImgSelectorBundle.BUNDLE_KEY);
        if (!selectorBundle.isPageFromAlbum()) {
            mSelectorHelper.resetSelectImgList();
        }
        mInstance = this;
        init();
    }

    private void init() {
        initViews();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mSelectorBundle = (ImgSelectorBundle) bundle
                .get(ImgSelectorBundle.BUNDLE_KEY);
        maxNum = mSelectorBundle.getLimitNum();

        // On entry from the caller, a full scan runs behind the loading dialog, which is dismissed
        // when the load event arrives.
        if (!mSelectorBundle.isPageFromAlbum()) {
            mLoadDialog.show();
            mSelectorHelper.loadImageList(true);
        } else {
            // 检测是否已经扫描过
            if ((mSelectorHelper.getAlbumList() != null)
                    && (mSelectorHelper.getAlbumList().size() > 0)) {
                if (mSelectorBundle != null) {
                    String title = mSelectorBundle.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mTitleBar.setTitle(title);
                    }
                }
                // The path that AlbumListActivity copied from the tapped album.
                mLocalDir = new File(mSelectorBundle.getDir());
                builderImgList();
            } else {
                mLoadDialog.show();
                mSelectorHelper.loadImageList(true);
            }

        }
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView("图片选择", getString(R.string.btn_cancel),
                this, true);
        mPreview = (TextView) findViewById(R.id.imgSelector_previewBtn);
        mConfimBtn = (Button) findViewById(R.id.imgSelector_confirmBtn);
        mPreview.setOnClickListener(this);
        mConfimBtn.setOnClickListener(this);
        initGridView();
        // Drawn before any list exists, because the helper may already hold picks from another
        // album.
        updateView();
    }

    @SuppressWarnings("unchecked")
    private void initGridView() {
        mGridView = (GridView) findViewById(R.id.imgSelector_gridView);
        mAdapter = new ImgSelectAdapter(this);
        mAdapter.setListView(mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImageItem item = mList.get(position);
                // For example, with maxNum 9 and 9 already selected, tapping an unticked cell only
                // shows a toast, while tapping a ticked cell still unticks it.
                if (!item.isSelected()
                        && mSelectorHelper.getSelectedSize() == maxNum) {
                    ToastUtils.show(mContext,
                            "最多能选" + maxNum + "张");
                    return;
                }
                // The item's flag is flipped first and the helper is then updated to match, so the
                // grid flags and the helper's list agree.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    mSelectorHelper.addItem(item);
                } else {
                    mSelectorHelper.removeItem(item.getImgPath());
                }
                // Only the tapped cell is redrawn, not the whole grid.
                mAdapter.updateView(item);
                updateView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSelector_previewBtn:
                handlePreview();
                break;
            case R.id.imgSelector_confirmBtn:
                handleConfirm();
                break;
            case R.id.common_title_leftview:
                handleBack();
                break;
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
        Intent intent = getIntent();
        intent.setClass(this, AlbumListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void handlePreview() {
        Intent intent = new Intent(this, ImgPreviewActivity.class);
        startActivity(intent);

    }

    /**
     * Unlike handleCancel, this does not call cancel on the helper before the screens close and
     * ImgSelectorCofrimEvent is posted.
     */
    private void handleConfirm() {
        mSelectorHelper.finishAllImgActivity();
        TalneRio.getInstance().post(new ImgSelectorCofrimEvent());
    }

    /**
     * Bound to the title bar's right view, which is labelled with the cancel string.
     */
    private void handleCancel() {
        mSelectorHelper.cancel();
        mSelectorHelper.finishAllImgActivity();
    }

    public void onEventMainThread(ImgSelectorEvent event) {
        // Update events come from ImgPreviewActivity after it removes unticked images. Rebuilding
        // the grid re-derives every tick flag from the helper.
        if (event.isUpdateEvent()) {
            builderImgList();
            updateView();
        } else if (event.isLoadEvent()) {
            // The dialog is dismissed for every load event, whether it succeeded or failed.
            mLoadDialog.dismiss();
            if (event.isError()) {
                ToastUtils.show(this, "相册加载失败");

            } else {
                /**** 扫描图片成功 **/
                mImgScanInfo = mSelectorHelper.getImgScanInfo();
                if (mImgScanInfo.getImgDir() == null) {
                    ToastUtils.show(this, "您的相册没有图片");
                    return;
                } else {
                    // The scanned directory is listed, and the title keeps its default text.
                    mLocalDir = mImgScanInfo.getImgDir();
                    builderImgList();

                }
            }
        }
    }

    /**
     * For example, for directory /a holding x.jpg and y.jpg, with /a/y.jpg in the selection, the
     * method builds two items and ticks only the second.
     */
    private void builderImgList() {
        List<ImageItem> mSelectList = mSelectorHelper.getSelectImgList();
        List<String> mPaths = new ArrayList<String>();
        if (mSelectList != null) {
            for (int i = 0; i < mSelectList.size(); i++) {
                mPaths.add(mSelectList.get(i).getImgPath());
            }
        }
        // Every entry name returned by File.list becomes a grid item; nothing is filtered by type
        // here.
        List<String> fileList = Arrays.asList(mLocalDir.list());
        List<ImageItem> items = new ArrayList<ImageItem>();
        ImageItem item;
        for (int i = 0; i < fileList.size(); i++) {
            item = new ImageItem();
            item.setImgPath(mLocalDir.getAbsolutePath() + "/" + fileList.get(i));
            if (mPaths != null && mPaths.contains(item.getImgPath())) {
                item.setSelected(true);
            }
            items.add(item);
        }
        mList = items;
        // The cast holds because mList was just set to the ArrayList built above.
        mAdapter.setList((ArrayList<ImageItem>) mList);
        updateView();
    }

    private void updateView() {
        // The count comes from the helper, not from the grid, so picks from other albums are
        // included. For example, 2 from another album plus 1 here, with maxNum 9, gives "(3/9)".
        List<ImageItem> items = mSelectorHelper.getSelectImgList();
        int selectSize = 0;
        if (items != null && items.size() > 0) {
            selectSize = items.size();
        }
        // With nothing selected, confirm is disabled, preview does not respond to clicks, and both
        // use the hint colour.
        if (selectSize == 0) {
            mConfimBtn.setText(getString(R.string.btn_comfrim));
            mConfimBtn.setEnabled(false);
            mPreview.setClickable(false);
            mPreview.setTextColor(getResources().getColor(
                    R.color.common_textColor_hint));
            mConfimBtn.setTextColor(getResources().getColor(
                    R.color.common_textColor_hint));
        } else {
            mPreview.setClickable(true);
            mPreview.setTextColor(getResources().getColor(
                    R.color.theme_color));
            mConfimBtn.setEnabled(true);
            mConfimBtn.setTextColor(getResources().getColor(
                    R.color.common_textColor_btn));
            mConfimBtn.setText(getString(R.string.btn_comfrim) + "("
                    + selectSize + "/" + maxNum + ")");
        }

    }

}
