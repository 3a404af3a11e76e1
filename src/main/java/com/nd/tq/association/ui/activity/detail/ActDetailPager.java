/*
 * Shows one activity's details and lets the user register, like or unlike it, comment on it, share
 * it and open related pages. init reads the activity id and creator id from the "actExtras" extra,
 * binds the views, then requests the detail and the comment list through ActivityMgr. The request
 * methods return nothing here. The page reacts to each result type in its own onEventMainThread
 * overload, which stores the result in mDetail or mCommentList and redraws through updateView and
 * the smaller update methods. Events for delete, pass, recommend, edit and sponsor status update
 * or close the page when the id matches.
 */
package com.nd.tq.association.ui.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.smart.image.CircleImageView;
import com.android.smart.utils.ToastUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActRegMember;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.CancelZanResult;
import com.nd.tq.association.core.activity.model.RegResult;
import com.nd.tq.association.core.activity.model.ZanResult;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ActCommentListAdapter;
import com.nd.tq.association.ui.activity.ActCommentListPager;
import com.nd.tq.association.ui.activity.ActMemberListPager;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.Comment;
import com.nd.tq.association.ui.activity.CommentUploadResponse;
import com.nd.tq.association.ui.activity.CommentsResponse;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.ActRecommendEvent;
import com.nd.tq.association.ui.activity.event.RegSuccessEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.event.ZanSuccessEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.advert.AdviseView;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewInfo;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewView;
import com.nd.tq.association.ui.guidepage.GuideUtil;
import com.nd.tq.association.ui.im.ListViewForScrollView;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

/**
 * 活动详情界面<br/>
 */
public class ActDetailPager extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to AdviseView.setRatio for the album banner.
     */
    private static final double AD_IMAGE_RATIO = 0.5;
    /**
     * Cap used after a successful registration: the current user is added to the shown member list
     * only while it has fewer entries than this.
     */
    private static final int MAX_SHOW_MEMBER_SIZE = 5;

    private ActivityMgr mActMgr;
    private User mUser;
    /**
     * Null until the first successful detail result; replaced wholesale by an ActEditEvent for the
     * same id.
     */
    private ActivityDetail mDetail;
    /**
     * Both ids come from the ActExtras extra in init; mActId keys every request sent to
     * ActivityMgr.
     */
    private String mActId;
    private String mCreatorId;

    /**
     * Built together with mPreviewImgs in updateAlbumView, one entry per image id at the same
     * index, so a banner click position also indexes the preview list.
     */
    private List<Advert> mAlbumIcons;
    private List<ImgPreviewInfo> mPreviewImgs;
    /**
     * Points at the detail's apply list rather than a copy, so adding to it in the RegResult
     * handler also changes the list held by mDetail.
     */
    private List<ActRegMember> mMembers;
    /**
     * One list instance shared by the comment-list and comment-upload handlers and handed to the
     * adapter each time it changes.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();
    private ActCommentListAdapter mCommentAdapter;
    /**
     * Deserialized from the launching intent. Its ids are read once in init.
     */
    private ActExtras mActExras;

    private TitleBarView mTitleBar;
    private ImgPreviewView mImgPreviewView;
    private ImageView mActTypeImg;
    private TextView mActNameView;
    private TextView mClubNameView;
    private TextView mActTimeView;
    private TextView mActAdrressView;
    private CircleImageView mClubImg;
    private ExpandableTextView mExpandTextView;
    private AdviseView mAdView;

    private TextView levelTxt;
    private CircleImageView levelImg;

    private View mPeopleRootView;
    private TextView mPeopleNumView;
    private GridView mPeopleGridView;
    private MemberGridAdapter mPeopleAdapter;
    private TextView mJoinView;
    private Button mZanBtn;

    private Button mRegBtn;
    private EditText mCommentView;
    private ImageView mStatusView;
    private View mRegView;
    private ListViewForScrollView mCommentListView;

    // 整个页面（除TitleBarView外）的根布局
    private View mRootView;

    /**
     * The whole setup is delegated to init so the saved state can reach the image preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_detail);
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The preview view exists only when init found actExtras, hence the null check before
        // saving its state.
        if (mImgPreviewView != null) {
            mImgPreviewView.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers a guide overlay image keyed by this class each time the page starts.
        GuideUtil.addGuideImage(this, ActDetailPager.class, R.drawable.guide_act_detail);
    }

    private void init(Bundle savedInstanceState) {
        // Registration comes before loadData and loadCommentData, so the result handlers are in
        // place when the requests are issued.
        registerBusEvent();
        mActMgr = ActivityMgr.getInstance(mAppContext);
        mUser = mHelper.getCurUser();
        Bundle bundle = getIntent().getExtras();
        // With no extras or no "actExtras" entry, no views are bound and nothing is loaded.
        if (bundle != null) {
            mActExras = (ActExtras) bundle.getSerializable("actExtras");
            if (mActExras != null) {
                mActId = mActExras.getActId();
                mCreatorId = mActExras.getCreatorId();
                initViews();

                // Must follow initViews, which is where mImgPreviewView is assigned. This restores
                // what onSaveInstanceState stored.
                mImgPreviewView.handleSaveInstanceState(savedInstanceState);

                loadData();
                loadCommentData();
            }
        }
    }

    private void initViews() {
        initLoadView();
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // This activity is the click listener for the title bar, so its left, first-right and
        // right views arrive in onClick under the common_title_* ids.
        mTitleBar.setView(getString(R.string.title_activityDetail), R.drawable.img_menu_selector,
                R.drawable.img_share_selector, this, true);
        mRootView = findViewById(R.id.actInfo_root);
        mActTypeImg = (ImageView) findViewById(R.id.actInfo_typeImg);
        mActNameView = (TextView) findViewById(R.id.actInfo_name);
        mStatusView = (ImageView) findViewById(R.id.actInfp_status);
        mCommentListView = (ListViewForScrollView) findViewById(R.id.actinfo_listview);
        mCommentAdapter = new ActCommentListAdapter(this);
        mCommentListView.setAdapter(mCommentAdapter);

        // 如果不是发布该活动的社团负责人或者系统管理员，则不显示管理图标
        if (mUser.isManager() || mUser.isActCreator(mCreatorId)) {
            mTitleBar.showRightFirstView(true);
        } else {
            mTitleBar.showRightFirstView(false);
        }
        mClubImg = (CircleImageView) findViewById(R.id.actInfo_clubIcon);
        mClubNameView = (TextView) findViewById(R.id.actInfo_clubName);
        levelImg = (CircleImageView) findViewById(R.id.levelImg);
        levelTxt = (TextView) findViewById(R.id.levelTxt);
        mClubImg.setOnClickListener(this);
        mActTimeView = (TextView) findViewById(R.id.actInfo_time);
        mActAdrressView = (TextView) findViewById(R.id.actInfo_address);
        mJoinView = (TextView) findViewById(R.id.actinfo_join);
        mJoinView.setOnClickListener(this);

        initActIntroduceView();

        initAblumView();
        initPeopleView();
        initImgPreview();

        mCommentView = (EditText) findViewById(R.id.actinfo_comment);
        mCommentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager displayManager = (InputMethodManager) mCommentView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the text is checked, so it closes even when
                    // the comment is blank.
                    displayManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Input is trimmed, so a comment of only spaces is refused with a hint toast
                    // rather than uploaded.
                    String comment = mCommentView.getText().toString().trim();
                    if (!TextUtils.isEmpty(comment)) {
                        handleUploadComment(comment);
                    } else {
                        ToastUtils.show(ActDetailPager.this, "说点什么吧");
                    }
                    // Returning true consumes the Done action. Any other action returns false and
                    // keeps its default handling.
                    return true;
                }
                return false;
            }
        });
        mRegView = findViewById(R.id.actInfo_regView);
        mZanBtn = (Button) findViewById(R.id.actInfo_zanBtn);
        mZanBtn.setOnClickListener(this);
        mRegBtn = (Button) findViewById(R.id.actInfo_regBtn);
        mRegBtn.setOnClickListener(this);
    }

    private void initActIntroduceView() {
        mExpandTextView = (ExpandableTextView) findViewById(R.id.actinfo_introduce_expandView);
        mExpandTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
            }
        });
    }

    /**
     * Reads the current user at call time instead of mUser from init, so a login done after the
     * page opened counts. A visitor is sent to login and the typed text stays in the box.
     */
    private void handleUploadComment(String comment) {
        User user = UserMgr.getInstance().getCurUser();
        if (user.isVisitor()) {
            ToastUtils.show(this, "评论前请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            mActMgr.uploadComment(mActId, user.get_id(), comment);
        }
    }

    private void initAblumView() {
        mAdView = (AdviseView) findViewById(R.id.adView);
        mAdView.setRatio(AD_IMAGE_RATIO);
        mAdView.setVisibility(View.GONE);
        mAdView.setImgDefault(R.drawable.ad_anim);
        mAdView.setOnClickListener(new AdviseView.OnClickListener() {

            @Override
            public void onClick(int position) {
                mImgPreviewView.setFocusable(true);
                // The banner position is used directly as the preview index, which works because
                // both lists are filled in the same loop.
                mImgPreviewView.setView(mPreviewImgs, position);
            }
        });
    }

    private void initImgPreview() {
        mImgPreviewView = (ImgPreviewView) findViewById(R.id.imgpreview);
        mImgPreviewView.hide();
    }

    private void initPeopleView() {
        mPeopleRootView = findViewById(R.id.actInfo_peopleRoot);
        mPeopleNumView = (TextView) findViewById(R.id.actinfo_peoples);
        mPeopleNumView.setOnClickListener(this);
        mPeopleGridView = (GridView) findViewById(R.id.actInfo_peopleGridView);
        // mMembers is still null at this point. The real list reaches the adapter later through
        // setList in updatePeopleView.
        mPeopleAdapter = new MemberGridAdapter(this,
                R.layout.item_activity_circleicon, mMembers);
        mPeopleGridView.setAdapter(mPeopleAdapter);
        mPeopleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMembers, the same list last given to the adapter. Members
                // for whom isFromAPP is false are ignored on click.
                ActRegMember member = mMembers.get(position);
                if (member.isFromAPP()) {
                    String personId = mMembers.get(position).get_id();
                    Intent intent = new Intent(mContext, MemberInfoActivity.class);
                    intent.putExtra("witchFrom", 1);
                    intent.putExtra("person_id", personId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the loading view. The ActivityDetail handler closes it and shows either the content or
     * the failure view.
     */
    @Override
    protected void loadData() {
        mLoadView.showLoadView();
        mActMgr.getActivityDetail(mActId, mUser.get_id());
    }

    private void loadCommentData() {
        mActMgr.getCommentList(mActId, 0, 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // While the image preview is open, Back only closes it, and a second Back leaves through
        // handleBack. Back is always consumed here, and any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mImgPreviewView.isShow()) {
                mImgPreviewView.hide();
            } else {
                handleBack();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // The ids cover both the title-bar views set up in initViews and the buttons and text
        // views registered in this class.
        int id = v.getId();
        switch (id) {
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.actInfo_clubIcon:
                handleLookClubInfo();
                break;
            case R.id.actinfo_peoples:
                handleLookRegList();
                break;
            case R.id.actinfo_join:
                handleCommentList();
                break;
            case R.id.actInfo_regBtn:
                handleRegigation();
                break;
            case R.id.actInfo_zanBtn:
                handleZan();
                break;
            case R.id.common_title_first_rightview:
                handleActMgrClick();
                break;
            case R.id.common_title_rightview:
                handleShareClick();
                break;
        }
    }

    private void handleActMgrClick() {
        // 跳转到活动管理界面
        Intent intent = getIntent();
        intent.setClass(this, ActMgrPager.class);
        Bundle bundle = intent.getExtras();
        bundle.putSerializable("actDetail", mDetail);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void handleShareClick() {
        // Sharing does nothing until a detail has loaded.
        if (mDetail == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(mDetail.getTitle());
        oks.setText(mDetail.getDescribe());
        String[] imgs = mDetail.getImageList();
        if (imgs != null && imgs.length > 0) {
            // Only the first album image is attached to the share.
            oks.setImageUrl(ImgUrlUtil.getImgUrl(imgs[0]));
        }
        // The share link is built by formatting the active_share_url string resource with the
        // activity id. ShareContentCustomize rebuilds the same link for its own text.
        oks.setUrl(getResources().getString(R.string.active_share_url, mDetail.get_id()));
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.setSilent(true);
        oks.show(ActDetailPager.this);
    }

    private void handleLookClubInfo() {
        String clubId = mDetail.getGroup_id();
        User user = GlobalHelper.getInstance().getCurUser();
        // The admin page opens when the current user created the club or is a manager. A missing
        // creator id always falls back to the plain info page.
        if (mDetail.getGroup_creatorId() != null) {
            if (user.get_id().equals(mDetail.getGroup_creatorId()) || mUser.isManager()) {
                // 如果当前用户为社团负责人或者系统管理员
                Intent intent = new Intent(this, ClubAdminActivity.class);
                intent.putExtra("_id", clubId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ClubInfoActivity.class);
                intent.putExtra("_id", clubId);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, ClubInfoActivity.class);
            intent.putExtra("_id", clubId);
            startActivity(intent);
        }
    }

    private void handleLookRegList() {
        // Like handleActMgrClick, this forwards the launching intent and its extras, here to the
        // member list page.
        Intent intent = getIntent();
        intent.setClass(this, ActMemberListPager.class);
        startActivity(intent);
    }

    private void handleCommentList() {
        Intent intent = new Intent(this, ActCommentListPager.class);
        Bundle bundle = new Bundle();
        // Keys the comment list page by the loaded detail's id, not by mActId from the extras.
        bundle.putString("actId", mDetail.get_id());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A visitor gets a login prompt. A signed-in user is sent to the form page with only the
     * activity id.
     */
    private void handleRegigation() {
        User user = UserMgr.getInstance().getCurUser();
        if (user.isVisitor()) {
            ToastUtils.show(this, "报名前请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // 跳转到填写报名表单界面
            Intent intent = new Intent(this, ActFillFormPager.class);
            Bundle bundle = new Bundle();
            bundle.putString("actId", mActId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void handleZan() {
        mLoadDialog.show();
        // The button's selected state mirrors the liked state set by updateZanStatus, so it picks
        // between like and unlike. Both result handlers dismiss the dialog shown here.
        if (mZanBtn.isSelected()) {
            mActMgr.cancelZanActivity(mActId);
        } else {
            mActMgr.zanActivity(mActId);
        }
    }

    public void onEventMainThread(ActivityDetail detail) {
        mLoadView.close();
        if (detail.isError()) {
            // On failure the share button is hidden and the failure view replaces the content.
            mTitleBar.showRightView(false);
            mLoadView.showLoadFailView();
            ToastUtils.show(this, R.string.actDetail_loadFail);
        } else {
            mDetail = detail;
            updateView();
        }
    }

    public void onEventMainThread(CommentsResponse event) {
        if (event.isError()) {
            ToastUtils.show(this, event.getUstr());
        } else {
            // Cleared first, so a later response replaces the shown comments instead of adding to
            // them.
            mCommentList.clear();
            // At most 5 comments are shown. A longer response keeps its first five; otherwise all of
            // them are copied into the displayed list.
            if (event.getComments().size() > 5) {
                // 过滤获得加载到的评论，最多显示5条
                mCommentList.add(event.getComments().get(0));
                mCommentList.add(event.getComments().get(1));
                mCommentList.add(event.getComments().get(2));
                mCommentList.add(event.getComments().get(3));
                mCommentList.add(event.getComments().get(4));
            } else {
                mCommentList.addAll(event.getComments());
            }
            // The adapter receives the same list instance that the upload handler later prepends
            // to.
            mCommentAdapter.setList(mCommentList);
        }
    }

    public void onEventMainThread(RegResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this, R.string.actDetail_RegFail);
        } else {
            // Starts from the loaded apply list, creating an empty one when the detail had none,
            // so the user can still be added.
            mMembers = mDetail.getApplyList();
            if (mMembers == null) {
                mMembers = new ArrayList<ActRegMember>();
            }
            if (mMembers.size() < MAX_SHOW_MEMBER_SIZE) {
                // 报名成功后，如果报名人数小于5，则直接把当前报名用户插入显示列表，否则不插入
                ActRegMember member = new ActRegMember();
                member.set_id(mUser.get_id());
                member.setHeadFid(mUser.getHeadFid());
                member.setRealName(mUser.getRealName());
                mMembers.add(member);
            }
            mDetail.setApplyList(mMembers);
            // The count always goes up by one even when the grid does not. With 3 shown members
            // and a count of 7, the grid shows 4 and the label becomes "8人". With 5 shown, only
            // the label changes.
            mDetail.setApply_count(mDetail.getApply_count() + 1);
            updatePeopleView();
            // Passing true shows the "already registered" state unless the activity has ended.
            updateRegStatus(true);
            ToastUtils.show(this, R.string.actDetail_RegSucc);
            // 发送报名成功事件给外部注册者
            TalneRio.getInstance().post(new RegSuccessEvent(mDetail.get_id()));
        }
    }

    public void onEventMainThread(ActDeleteEvent event) {
        // Closes the page for every ActDeleteEvent, with no id comparison, unlike the other event
        // handlers.
        finish();
    }

    public void onEventMainThread(ActPassEvent event) {
        if (event.getId().equals(mDetail.get_id())) {
            // After the status changes, the badge and the register button are recomputed, the
            // button using the participation flag already stored in the detail.
            mDetail.setStatus(event.getStatus());
            updateStatusView();
            updateRegStatus(mDetail.isIs_participate());
        }
    }

    public void onEventMainThread(ActRecommendEvent event) {
        if (event.getId().equals(mDetail.get_id())) {
            // Only the model's recommend field changes. No view is redrawn here.
            if (event.isRecommend()) {
                mDetail.setRecommend(ApiCode.ACT_RECOMMEND_SET);
            } else {
                mDetail.setRecommend(ApiCode.ACT_RECOMMEND_CANCEL);
            }
        }
    }

    public void onEventMainThread(ActEditEvent event) {
        String id = event.getId();
        // The edit result carries a complete detail, which replaces mDetail and is fully redrawn
        // when the ids match.
        ActivityDetail detail = event.getResult().getEvent();
        if (!TextUtils.isEmpty(id) && id.equals(mDetail.get_id())) {
            mDetail = detail;
            updateView();
        }
    }

    public void onEventMainThread(SponsorStatusEvent event) {
        if (mDetail != null) {
            String id = event.getId();
            if (!TextUtils.isEmpty(id) && mDetail.get_id().equals(id)) {
                // Only stores the new sponsor status on the loaded detail, and only when a detail
                // exists and the id matches.
                mDetail.setSponsor_status(event.getStatus());
            }
        }
    }

    /**
     * Redraws every detail view from mDetail. It runs after the first load and after an edit, so
     * each step overwrites earlier state instead of adding to it.
     */
    private void updateView() {
        mRootView.setVisibility(View.VISIBLE);
        ActType type = mDetail.getLabel();
        if (type != null) {
            int resId = getLabelResId(type.getLabelName());
            mActTypeImg.setImageResource(resId);
        }
        mActNameView.setText(mDetail.getTitle());
        mClubNameView.setText(mDetail.getGroup_name());
        ImageLoader.getInstance().displayImage(
                ImgUrlUtil.getImgUrl(mDetail.getGroup_image()), mClubImg);

        // "school" and "official" get their own text and badge. Any other level, including null,
        // gets the third style.
        if ("school".equals(mDetail.getLevel())) {
            levelTxt.setText(mContext.getString(R.string.ass_xiao));
            levelImg.setImageResource(R.drawable.bg_level_school);
        } else if ("official".equals(mDetail.getLevel())) {
            levelTxt.setText(mContext.getString(R.string.ass_guan));
            levelImg.setImageResource(R.drawable.bg_level_official);
        } else {
            levelTxt.setText(mContext.getString(R.string.ass_yuan));
            levelImg.setImageResource(R.drawable.bg_level_yuan);
        }
        // 拼接开始和结束时间
        String startDate = TimeUtil.getStringTime(mDetail.getStartTime(), "MM.dd HH:mm");
        String endDate = TimeUtil.getStringTime(mDetail.getEndTime(), "MM.dd HH:mm");
        String actDate = startDate + "-" + endDate;
        mActTimeView.setText(actDate);
        mActAdrressView.setText(mDetail.getPlace());
        mExpandTextView.setText(mDetail.getDescribe());
        updateRegStatus(mDetail.isIs_participate());
        // The like count shown comes from the loaded detail. The like and unlike handlers later
        // set this text without storing a new count.
        mZanBtn.setText("" + mDetail.getFavour_count());
        updateZanStatus(mDetail.isIs_favour());
        updateAlbumView();
        updatePeopleView();
        updateStatusView();
    }

    private void updateAlbumView() {
        String[] imgs = mDetail.getImageList();
        // A null or empty image list hides the banner, so an edited activity with its images
        // removed loses the banner.
        if (imgs != null && imgs.length > 0) {
            mAdView.setVisibility(View.VISIBLE);
            if (mAlbumIcons == null) {
                mAlbumIcons = new ArrayList<Advert>();
            }
            if (mPreviewImgs == null) {
                mPreviewImgs = new ArrayList<ImgPreviewInfo>();
            }
            // The lists are cleared before refilling, so redrawing after an edit does not
            // duplicate images.
            mAlbumIcons.clear();
            mPreviewImgs.clear();
            for (int i = 0; i < imgs.length; i++) {
                Advert album = new Advert();
                album.setImage_fid(imgs[i]);
                mAlbumIcons.add(album);

                // Each image id is turned into a full URL for the preview, while the banner entry
                // keeps the raw id.
                ImgPreviewInfo img = new ImgPreviewInfo(ImgUrlUtil.getImgUrl("" + imgs[i]), false);
                mPreviewImgs.add(img);
            }
            mAdView.setAdviseList(mAlbumIcons);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void updatePeopleView() {
        mMembers = mDetail.getApplyList();
        // The section is shown only for a non-empty list. An empty or missing list leaves it as it
        // was. The label uses the stored apply count, which can be larger than the number of faces
        // in the grid.
        if (mMembers != null && mMembers.size() > 0) {
            mPeopleRootView.setVisibility(View.VISIBLE);
            mPeopleNumView.setText(mDetail.getApply_count() + "人");
            mPeopleAdapter.setList(mMembers);
        }
    }

    /**
     * 设置报名按钮显示状态
     *
     * @param isReg 用户是否已经报名
     */
    private void updateRegStatus(boolean isReg) {
        mRegView.setVisibility(View.VISIBLE);
        if (mDetail.isEnd() || mDetail.isCheckingAndEnd()) {
            mRegBtn.setEnabled(false);
            mRegBtn.setText(getString(R.string.actDetail_hasEnd));
        } else {
            if (isReg) {
                mRegBtn.setEnabled(false);
                mRegBtn.setText(getString(R.string.actDetail_hasreg));
            } else {
                if (mDetail.isChecking()) {
                    mRegBtn.setEnabled(false);
                    mRegBtn.setText(getString(R.string.actDetail_isChecking));
                } else {
                    mRegBtn.setEnabled(true);
                    mRegBtn.setText(getString(R.string.actDetail_reg));
                }
            }
        }
    }

    private void updateStatusView() {
        // Under review takes priority over ended. A passed activity hides the badge. Any status
        // matching none of these checks leaves the badge as it was.
        if (mDetail.isChecking() || mDetail.isCheckingAndEnd()) {
            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.setBackgroundResource(R.drawable.icon_activity_check);
        } else {
            if (mDetail.isCheckPass()) {
                mStatusView.setVisibility(View.GONE);
            } else if (mDetail.isEnd()) {
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setBackgroundResource(R.drawable.icon_activity_finish);
            }
        }
    }

    public void onEventMainThread(ZanResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this, R.string.actDetail_ZanFail);
        } else {
            // The shown count is the stored count plus one, and mDetail is not changed. With a
            // loaded count of 3, liking shows 4 and unliking afterwards shows 3 again.
            if (result.isZan()) {
                updateZanStatus(true);
                mZanBtn.setText("" + (mDetail.getFavour_count() + 1));
                // 发送点赞事件给外部注册者
                TalneRio.getInstance().post(new ZanSuccessEvent(mDetail.get_id()));
            }
        }
    }


    public void onEventMainThread(CancelZanResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this, R.string.actDetail_CancelZanFail);
        } else {
            // Unliking shows the stored count unchanged and posts the same ZanSuccessEvent as
            // liking.
            if (result.isCancelZan()) {
                updateZanStatus(false);
                mZanBtn.setText("" + mDetail.getFavour_count());
                // 发送点赞事件给外部注册者
                TalneRio.getInstance().post(new ZanSuccessEvent(mDetail.get_id()));
            }
        }
    }

    public void onEventMainThread(CommentUploadResponse event) {
        if (event.isError()) {
            ToastUtils.show(this, event.getUstr());
        } else {
            // Only uploads flagged as activity comments change this page. The input is cleared
            // only on success, so a failed upload keeps the text.
            if (event.isAct()) {
                Comment result = event.getComment();
                if (result != null) {
                    mCommentView.setText("");
                    // The new comment goes to the top. The list is not trimmed here, so two posts
                    // on top of five loaded comments show seven.
                    mCommentList.add(0, result);
                    mCommentAdapter.setList(mCommentList);
                    ToastUtils.show(this, "评论成功");
                }
            }
        }
    }

    private void updateZanStatus(boolean isZan) {
        // Also reveals the register and like bar, which stays hidden until a detail loads.
        mRegView.setVisibility(View.VISIBLE);
        if (isZan) {
            mZanBtn.setSelected(true);
        } else {
            mZanBtn.setSelected(false);
        }
    }

    /**
     * Maps the label text to its category icon. Any unlisted label gets the default icon.
     */
    private int getLabelResId(String label) {
        int resId;
        switch (label) {
            case "线上":
                resId = R.drawable.icon_c_xs;
                break;
            case "运动":
                resId = R.drawable.icon_c_yd;
                break;
            case "讲座":
                resId = R.drawable.icon_c_jz;
                break;
            case "职场":
                resId = R.drawable.icon_c_zc;
                break;
            case "娱乐":
                resId = R.drawable.icon_c_yl;
                break;
            case "展览":
                resId = R.drawable.icon_c_zl;
                break;
            case "比赛":
                resId = R.drawable.icon_c_bs;
                break;
            case "创业":
                resId = R.drawable.icon_c_cy;
                break;
            case "沙龙":
                resId = R.drawable.icon_c_sl;
                break;
            case "公益":
                resId = R.drawable.icon_c_gy;
                break;
            default:
                resId = R.drawable.icon_c_qt;
                break;
        }

        return resId;
    }

    /**
     * Rebuilds the share text for the platform named SinaWeibo.NAME only. Other platforms keep the
     * description set in handleShareClick.
     */
    public class ShareContentCustomize implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                String desc = mDetail.getDescribe();
                String shareURL = getResources().getString(R.string.active_share_url, mDetail.get_id());
                String str;
                // Descriptions over 65 characters are cut. A 100-character description becomes its
                // first 65 characters, then "... " and the link. A 40-character one becomes the
                // description, a space and the link.
                if (desc.length() > 65) {
                    str = desc.substring(0, 65) + "... " + shareURL;
                } else {
                    str = desc + " " + shareURL;
                }
                paramsToShare.setText(str);
            }
        }
    }
}
