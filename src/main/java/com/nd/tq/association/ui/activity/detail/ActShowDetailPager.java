/*
 * Shows one activity show post (author, time, text, a grid of up to nine images, like and comment
 * counts) as the header of a pull-to-refresh comment list, and lets the user comment on it, like
 * it or unlike it. The post arrives as a serialized ActivityShowItem in the launching intent;
 * without it nothing is set up. Requests go through ActivityMgr, and their results come back as
 * bus events handled by the onEventMainThread overloads, so the activity registers for events in
 * onCreate and unregisters in onDestroy. The paging fields are shared between loadData and the
 * comment handler, and mPreviewImgs is shared between buildMultiPic and the image click listeners.
 */
package com.nd.tq.association.ui.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityShowItem;
import com.nd.tq.association.core.activity.model.CancelZanResult;
import com.nd.tq.association.core.activity.model.ZanResult;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ActCommentListAdapter;
import com.nd.tq.association.ui.activity.Comment;
import com.nd.tq.association.ui.activity.CommentUploadResponse;
import com.nd.tq.association.ui.activity.CommentsResponse;
import com.nd.tq.association.ui.activity.event.ZanSuccessEvent;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewInfo;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewView;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velmemex.lib.WaterPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

public class ActShowDetailPager extends BaseActivity implements View.OnClickListener {
    private TitleBarView mTitleBar;
    private ImageView mAvatar;
    private TextView mNameView;
    private TextView mTimeView;
    private TextView mInfoView;
    private TextView mPrizeView;
    private TextView mActMes;
    private GridLayout mRecordPicMulti;
    private ImgPreviewView mImgPreviewView;

    private WaterPullToRefreshListView mCommentList;
    private EditText mCommentEdt;
    private Button mCommentBtn;

    /**
     * Preview entries for the post's images, rebuilt by buildMultiPic; entry i matches grid child
     * i, whose tag is i.
     */
    private List<ImgPreviewInfo> mPreviewImgs;

    private ActivityShowItem mActShow;
    private ActCommentListAdapter commentListAdapter;
    private List<Comment> mList;
    private DisplayImageOptions mOptions;
    private ActivityMgr mActMgr;
    /**
     * Zero-based page of comments to request next; reset to 0 on a pull-down and advanced only
     * when a response brings at least one comment.
     */
    private int mPageNum = 0;
    /**
     * True for a pull-down (reload from page 0), false for a pull-up (fetch the page at mPageNum).
     */
    public boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity_show);
        registerBusEvent();
        init(savedInstanceState);
    }

    /**
     * mOptions is set before initViews because initShowData, reached through it, loads the avatar
     * and images with it. Preview state is restored only after initViews has found
     * mImgPreviewView, and only when the intent carries a post.
     */
    private void init(Bundle savedInstanceState) {
        mActMgr = ActivityMgr.getInstance(mAppContext);
        mOptions = getOptions();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mActShow = (ActivityShowItem)data.getSerializable("actShowDetail");
            if (mActShow != null) {
                initViews();
                loadData();
                mImgPreviewView.handleSaveInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unRegisterBusEvent();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // mImgPreviewView stays null when the intent had no post, hence the check.
        if (mImgPreviewView != null) {
            mImgPreviewView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        mTitleBar = (TitleBarView)findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_activityShowDetail), this);
        // The post's card is inflated on its own and added as a list header so it scrolls with the
        // comments.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.item_activity_show, null);
        initHeaderViews(headerView);

        mCommentEdt = (EditText)findViewById(R.id.chat_edit);
        mCommentBtn = (Button)findViewById(R.id.chat_btn_send);
        mCommentBtn.setOnClickListener(this);

        mCommentList = (WaterPullToRefreshListView)findViewById(R.id.actinfo_comment_list);
        commentListAdapter = new ActCommentListAdapter(
                ActShowDetailPager.this);
        mCommentList.addHeaderView(headerView);
        mCommentList.setAdapter(commentListAdapter);
        // Pull-down reloads from the first page and pull-up loads the next one; both go through
        // loadData, which reads isRefresh.
        mCommentList
                .setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {

                    public void OnDownPullToRefresh() {
                        isRefresh = true;
                        loadData();
                    }

                    public void OnUpPullToRefresh() {
                        isRefresh = false;
                        loadData();
                    }
                });
    }

    private void initHeaderViews(View headerView) {
        mAvatar = (ImageView)headerView.findViewById(R.id.common_card_avatar);
        mNameView = (TextView)headerView.findViewById(R.id.common_card_nickname);
        mTimeView = (TextView)headerView.findViewById(R.id.common_card_time);
        mInfoView = (TextView)headerView.findViewById(R.id.common_card_introduce);
        mPrizeView = (TextView)headerView.findViewById(R.id.actItem_prizes);
        mActMes = (TextView)headerView.findViewById(R.id.actItem_mes);
        mPrizeView.setOnClickListener(this);

        mRecordPicMulti = (GridLayout)headerView.findViewById(R.id.common_card_pic_multi);
        // The preview view lives in the activity layout, not in the header, and starts hidden
        // until an image is tapped.
        initImgPreview();
        initShowData();
    }

    private void initShowData() {
        mNameView.setText(mActShow.getPerson().getNick());

        // getCreateOn is scaled by 1000L to milliseconds (the long literal keeps the product in
        // long) and compared with the current time to get a relative date text.
        String timeRange = TimeUtil.getDateDescFormat(this,
                mActShow.getCreateOn() * 1000L, System.currentTimeMillis());
        mTimeView.setText(timeRange);
        // Joining with "" hands setText a String, so the count is not read as a string resource
        // id.
        mActMes.setText("" + mActShow.getComment_count());
        mPrizeView.setText("" + mActShow.getFavour_count());
        mPrizeView.setSelected(mActShow.is_favour());
        updateZanStatus(mActShow.is_favour());
        mInfoView.setText(mActShow.getContent());
        // The cast requires getImage_fids to return an ArrayList.
        buildMultiPic((ArrayList<String>)mActShow.getImage_fids(),
                mRecordPicMulti);

        String url = ImgUrlUtil.getImgUrl(mActShow.getPerson()
                .getHeadFid());
        // A failing or memory-exhausting avatar load is only printed, so the rest of the screen
        // still shows.
        try {
            ImageLoader.getInstance().displayImage(url, mAvatar, mOptions);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        if (isRefresh) {
            mPageNum = 0;
        }
        mActMgr.getCommentShowList(mActShow.get_id(), mPageNum, 10);
    }

    private void initImgPreview() {
        mImgPreviewView = (ImgPreviewView)findViewById(R.id.imgpreview);
        mImgPreviewView.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title bar was given this listener in initViews, so taps on its left view end up
            // here.
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.chat_btn_send:
                // The text is trimmed, so input of only spaces counts as empty and gets the prompt
                // toast instead of an upload.
                String comment = mCommentEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    handleUploadComment(comment);
                } else {
                    ToastUtils.show(this, "说点什么吧");
                }
                break;
            case R.id.actItem_prizes:
                handleZan();
                break;
            default:
                break;
        }
    }

    private void handleUploadComment(String comment) {
        // Visitors are sent to the login screen instead of uploading; otherwise the comment is
        // sent with the post id and user id, and the result arrives as a CommentUploadResponse.
        User user = mHelper.getCurUser();
        if (user.isVisitor()) {
            ToastUtils.show(this, "评论前请先登录");
            startActivity(new Intent(ActShowDetailPager.this,
                    LoginActivity.class));
        } else {
            mActMgr.uploadCommentShow(mActShow.get_id(),
                    user.get_id(), comment);
        }
    }

    /**
     * Options for the avatar and post images: one placeholder for loading, empty URL and failure,
     * memory and disk caching, EXIF orientation, power-of-two downsampling and RGB_565 bitmaps,
     * which use two bytes per pixel.
     */
    public static DisplayImageOptions getOptions() {
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_actility_list_default)
                .showImageForEmptyUri(R.drawable.img_actility_list_default)
                .showImageOnFail(R.drawable.img_actility_list_default)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOptions).build();
        return options;
    }

    /**
     * Grid children are used in index order and each shown image gets its URL appended to
     * mPreviewImgs; the list is cleared first so its indexes match the grid. An empty list hides
     * the whole grid.
     */
    protected void buildMultiPic(ArrayList<String> mPhotos, GridLayout gridLayout) {
        final int count = mPhotos.size();
        if (null == mPreviewImgs) {
            mPreviewImgs = new ArrayList<ImgPreviewInfo>();
        }
        mPreviewImgs.clear();

        if (count > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                final ImageView pic = (ImageView)gridLayout.getChildAt(i);
                pic.setVisibility(View.VISIBLE);
                String url = ImgUrlUtil.getImgUrl(mPhotos.get(i));
                ImgPreviewInfo img = new ImgPreviewInfo(url, false);
                mPreviewImgs.add(img);
                // The tag stores the index so the click listener opens the preview at this image
                // within mPreviewImgs.
                pic.setTag(i);
                try {
                    ImageLoader.getInstance().displayImage(url, pic, mOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                }

                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImgPreviewView.setFocusable(true);
                        mImgPreviewView.setView(mPreviewImgs, (Integer)pic.getTag());
                    }
                });
            }

            // The grid is treated as three slots per row: unused slots in the last filled row
            // become INVISIBLE so the row keeps its width, and rows below it become GONE. Example:
            // count 5 leaves children 0 to 4 visible, makes 5 INVISIBLE and 6 to 8 GONE; count 7
            // fills part of the third row, so 7 and 8 are only INVISIBLE.
            if (count < 9) {
                switch (count) {
                    case 1:
                        for (int k = 8; k > 2; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        ((ImageView)gridLayout.getChildAt(2))
                                .setVisibility(View.INVISIBLE);
                        ((ImageView)gridLayout.getChildAt(1))
                                .setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        for (int k = 8; k > 2; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        ((ImageView)gridLayout.getChildAt(2))
                                .setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        for (int k = 8; k > 2; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        for (int k = 8; k > 5; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        ((ImageView)gridLayout.getChildAt(5))
                                .setVisibility(View.INVISIBLE);
                        ((ImageView)gridLayout.getChildAt(4))
                                .setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        for (int k = 8; k > 5; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        ((ImageView)gridLayout.getChildAt(5))
                                .setVisibility(View.INVISIBLE);
                        break;
                    case 6:
                        for (int k = 8; k > 5; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        for (int k = 8; k > 6; k--) {
                            ((ImageView)gridLayout.getChildAt(k))
                                    .setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 8:
                        ((ImageView)gridLayout.getChildAt(8))
                                .setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            gridLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(CommentsResponse event) {
        // The refresh indicator is stopped before any check, so it also ends when the request
        // failed.
        mCommentList.OnCompletedRefresh();
        if (event.isError()) {
            ToastUtils.show(this, event.getUstr());
        } else {
            // Only responses flagged as belonging to an activity show are handled here.
            if (event.isActShow()) {
                List<Comment> result = event.getComments();
                if (null != result && null != result) {
                    // An empty page leaves mPageNum unchanged, so the next pull-up asks for the
                    // same page again; a non-empty page replaces the adapter's list with that
                    // page.
                    if (result.size() > 0) {
                        mList = result;
                        commentListAdapter.setList(mList);
                        mPageNum++;
                    }
                }
            }
        }
    }

    public void onEventMainThread(CommentUploadResponse event) {
        if (event.isError()) {
            ToastUtils.show(this, event.getUstr());
        } else {
            if (event.isActShow()) {
                Comment result = event.getComment();
                if (result != null) {
                    mCommentEdt.setText("");
                    // The new comment is inserted at position 0 of the adapter without reloading
                    // the list from the server.
                    commentListAdapter.add(result, 0);
                    ToastUtils.show(this, "评论成功");
                }
            }
        }
    }

    /**
     * The like view's selected state decides between liking and unliking; the loading dialog shown
     * here is dismissed by the ZanResult or CancelZanResult handler.
     */
    private void handleZan() {
        mLoadDialog.show();
        if (mPrizeView.isSelected()) {
            mActMgr.cancelZanActivityShow(mActShow.get_id());
        } else {
            mActMgr.zanActivityShow(mActShow.get_id());
        }
    }

    public void onEventMainThread(ZanResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this,
                    R.string.actDetail_ZanFail);
        } else if (result.isZanShow()) {
            updateZanStatus(true);
            mPrizeView.setText("" + (mActShow.getFavour_count() + 1));
            ToastUtils.show(this, "点赞成功");
            TalneRio.getInstance().post(new ZanSuccessEvent(mActShow.get_id()));
        }
    }

    public void onEventMainThread(CancelZanResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this,
                    R.string.actDetail_CancelZanFail);
        } else if (result.isCancelZanShow()) {
            updateZanStatus(false);
            mPrizeView.setText("" + mActShow.getFavour_count());
            // The same ZanSuccessEvent type is posted after an unlike as well.
            TalneRio.getInstance().post(new ZanSuccessEvent(mActShow.get_id()));
        }
    }

    private void updateZanStatus(boolean isZan) {
        if (isZan) {
            mPrizeView.setSelected(true);
        } else {
            mPrizeView.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open image preview before leaving the screen, and the key is reported as
        // handled either way; other keys go to the superclass.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mImgPreviewView != null && mImgPreviewView.isShow()) {
                mImgPreviewView.hide();
            } else {
                handleBack();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
