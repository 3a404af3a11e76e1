/*
 * Shows a club's home page: requestData fetches the club named by the "_id" intent extra, and
 * fillData fills in the logo, level, captain, counts, up to six members, two offline and two
 * online activities and three album photos. fillData also derives buttonState (apply, group chat
 * or waiting review) and ruleType from the current user. The chat button, title bar and section
 * rows read _id, buttonState, ruleType and cResponse to launch other screens. For the captain, a
 * logo tap runs a gallery or camera pick, then the crop screen, then onActivityResult and
 * updateLogo. RefreshEvent and ActDeleteEvent from the bus re-run requestData; the bus is
 * registered during creation and unregistered in onDestroy.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.image.CircleImageView;
import com.android.smart.image.ImageLoaderUtil;
import com.android.smart.image.crop.CropUtil;
import com.android.smart.image.photo.CameraUtil;
import com.android.smart.image.photo.GalleryUtil;
import com.android.smart.utils.ToastUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.UploadMgr;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ClubActListPager;
import com.nd.tq.association.ui.activity.ClubActOnlineMgrListPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.detail.ActOnlineDetailPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.club.album.AlbumBean;
import com.nd.tq.association.ui.club.album.AlbumResponse;
import com.nd.tq.association.ui.club.album.ClubAlbumActivity;
import com.nd.tq.association.ui.club.album.lib.phtoviewer.ImagePagerActivity;
import com.nd.tq.association.ui.common.dialog.BottomChooseDialog;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.GridViewForScrollView;
import com.nd.tq.association.ui.im.common.ImConsts;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社团首页
 *
 */
public class ClubInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Pattern for both ends of an activity's time range: a four-digit year, month and day joined
     * by dots, passed to TimeUtil.getStringTime for the start and end times, which are then joined
     * with "-".
     */
    public static final String TIME_FORMAT = "yyyy.MM.dd";

    private TitleBarView mTitleBar;

    private Button chatBtn;

    /**
     * Club id from the "_id" intent extra, reset on every requestData call; it is sent as group_id
     * in every request and in every screen launched from here.
     */
    private String _id;

    private ExpandableTextView jsTxt;

    private TextView sloganTxt, memberCountTxt, activeCountTxt, activeOnlineCountTxt, photoCountTxt,
            assNameTxt, levelTxt, presidentName, reviewTxt, schoolTxt, labelTxt;

    private RelativeLayout memberRlt, photoRlt, activityRlt, presidentRlt;

    private GridViewForScrollView clubMemberGv;

    private CircleImageView logoIv;

    private CircleImageView presidentLogo;

    private ImageView clubPhoto1, clubPhoto2, clubPhoto3;

    private View actView1, actView2, actShowView1, actShowView2;

    private CircleImageView levelImg;

    /**
     * Rebuilt on each fillData; onItemClick maps grid positions back to members through this
     * adapter's list and count.
     */
    private CustomGridViewAdapter<Members> adapter;

    private TextView clubTipsTxt, actTipsTxt, actOnlineTipsTxt;

    /**
     * Last parsed club response, stored by requestData's success handler even when it reports an
     * error; the chat, admin, share and album-photo actions read it later.
     */
    private ClubInfoResponse cResponse;

    /** 用户id */
    private String userId;

    /** buttonState:0,申请加入,1,群聊,2,等待审核 **/
    private int buttonState = 0;
    /** 得到规则 */
    private int ruleType = -1;

    /**
     * Row that opens the online-activity management list through the activityOnlineTitleRlt case
     * in onClick.
     */
    private RelativeLayout activityOnlineRlt;

    // 申请 请求码
    public static final int APPLY_JOIN_REQ = 111;
    // 申请总数
    private int applyMembersCount;
    /** 用户 */
    private User user;
    /** 队长信息 */
    private Captain captain;

    /** 拍照 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /** 从相册中选择 */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /** 从裁剪 */
    private static final int PHOTO_REQUEST_CROP = 3;
    /**
     * _id of the preview photo last tapped; requestAlbumData compares it with each album entry's
     * _id to choose the pager's start index.
     */
    public String clickClubPhotoUrl;

    // 拍照图片存储路径
    private String headPath;

    private View titleView;

    /**
     * The layout must be set before initViews, because initViews looks up every view and ends by
     * starting the first requestData, whose result is written straight into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_association_info);
        registerBusEvent();
        initViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Binds views and most click listeners; logoIv and the three photo slots get listeners later
     * in fillData, and only when fillData finds the user is the captain or a photo exists for that
     * slot.
     */
    private void initViews()
    {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        // The title bar receives this activity as its listener, so its left, right and first-right
        // views reach onClick as the common_title_leftview, common_title_rightview and
        // common_title_first_rightview cases.
        mTitleBar.setView(getString(R.string.ass_info), R.drawable.img_menu_selector, R.drawable.img_share_selector, this, true);
        titleView = findViewById(R.id.common_title);
        chatBtn = (Button) findViewById(R.id.chatBtn);
        chatBtn.setOnClickListener(this);

        memberRlt = (RelativeLayout) findViewById(R.id.memberRlt);
        memberRlt.setOnClickListener(this);

        logoIv = (CircleImageView) findViewById(R.id.logoIv);
        assNameTxt = (TextView) findViewById(R.id.assNameTxt);
        presidentLogo = (CircleImageView) findViewById(R.id.presidentLogo);

        presidentRlt = (RelativeLayout) findViewById(R.id.presidentRlt);
        presidentRlt.setOnClickListener(this);

        presidentName = (TextView) findViewById(R.id.presidentName);
        reviewTxt = (TextView) findViewById(R.id.reviewTxt);
        schoolTxt = (TextView) findViewById(R.id.schoolTxt);
        labelTxt = (TextView) findViewById(R.id.labelTxt);
        sloganTxt = (TextView) findViewById(R.id.sloganTxt);

        jsTxt = (ExpandableTextView) findViewById(R.id.jsTxt);

        jsTxt.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener()
        {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded)
            {

            }
        });

        memberCountTxt = (TextView) findViewById(R.id.memberCountTxt);

        photoRlt = (RelativeLayout) findViewById(R.id.photoRlt);
        photoRlt.setOnClickListener(this);

        clubMemberGv = (GridViewForScrollView) findViewById(R.id.clubMemberGv);
        // Member grid taps go to onItemClick, which separates single-member cells from the "more"
        // cell.
        clubMemberGv.setOnItemClickListener(this);

        levelTxt = (TextView) findViewById(R.id.levelTxt);

        levelImg = (CircleImageView) findViewById(R.id.levelImg);

        activeCountTxt = (TextView) findViewById(R.id.activeCountTxt);
        activeOnlineCountTxt = (TextView) findViewById(R.id.activeOnlineCountTxt);
        actView1 = findViewById(R.id.act_view1);
        actView2 = findViewById(R.id.act_view2);
        actShowView1 = findViewById(R.id.act_show_view1);
        actShowView2 = findViewById(R.id.act_show_view2);

        photoCountTxt = (TextView) findViewById(R.id.photoCountTxt);

        clubPhoto1 = (ImageView) findViewById(R.id.clubPhoto1);
        clubPhoto2 = (ImageView) findViewById(R.id.clubPhoto2);
        clubPhoto3 = (ImageView) findViewById(R.id.clubPhoto3);

        activityRlt = (RelativeLayout) findViewById(R.id.activityRlt);
        activityRlt.setOnClickListener(this);

        activityOnlineRlt = (RelativeLayout) findViewById(R.id.activityOnlineTitleRlt);
        activityOnlineRlt.setOnClickListener(this);

        actTipsTxt = (TextView) findViewById(R.id.actTipsTxt);
        actOnlineTipsTxt = (TextView) findViewById(R.id.actOnlineTipsTxt);
        clubTipsTxt = (TextView) findViewById(R.id.clubTipsTxt);

        registerBusEvent();
        // Fetching starts only after every view field is assigned, since fillData writes into them
        // without further lookups, except the photo slots, which it looks up again.
        requestData();
    }

    /**
     * 请求数据 填充数据
     */
    public void requestData()
    {
        // Read again on each call, so refreshes triggered by bus events fetch the same club.
        _id = getIntent().getStringExtra("_id");
        // 请求参数
        RequestParams params = new RequestParams();
        // The obj and act pair selects the server operation; group_id names the club.
        params.put("obj", "group");
        params.put("act", "get_infomation");
        params.put("group_id", _id);
        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>()
        {
            @Override
            public void onSucess(Response response)
            {
                // 得到数据
                JSONObject data = (JSONObject) response.getData();
                Log.i("info", data.toString());
                // Kept in the field before the error check, so later click handlers see the latest
                // response even when it carries an error.
                cResponse = ClubInfoResponse.praseJson(data);
                if (cResponse.isError())
                {
                    // The error toast is shown only while this activity is on top, so a reply that
                    // arrives after the user has moved on stays silent.
                    if (mAppManager.isTopActivity(ClubInfoActivity.class))
                    {
                        ToastUtils.show(mContext, cResponse.getUstr());
                    }
                }
                else
                {
                    // Only an error-free response reaches fillData, which sets captain,
                    // buttonState and ruleType.
                    fillData(cResponse);
                }
            }

            @Override
            public void onFail(Status status)
            {
                Log.i("association", status.getMsg());
                if (mAppManager.isTopActivity(ClubInfoActivity.class))
                {
                    ToastUtils.show(ClubInfoActivity.this, status.getMsg());
                }
            }

        });
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches every click registered with this activity, by view id; ids with no matching
        // case do nothing.
        switch (v.getId())
        {
            case R.id.chatBtn:
                User user = UserMgr.getInstance().getCurUser();
                if (user.isVisitor())
                {
                    // 若为游客模式 先返回 进入登录页
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // State 0 opens ApplyActivity for a result under APPLY_JOIN_REQ; onActivityResult
                // switches the button to waiting on RESULT_OK. State 2 has no branch here, and
                // fillData disables the button in that state.
                if (buttonState == 0 && user != null)
                {
                    // 申请
                    Intent i = new Intent(this, ApplyActivity.class);
                    i.putExtra("group_id", _id);
                    i.putExtra("person_id", user.get_id());
                    startActivityForResult(i, APPLY_JOIN_REQ);
                }
                else if (buttonState == 1 && !TextUtils.isEmpty(_id))
                {
                    // 群聊
                    Intent i = new Intent(this, ChatActivity.class);
                    // The group chat record uses the club id as its uid and copies icon, name and
                    // level from the loaded club info.
                    ChatRecord bean = new ChatRecord(ImConsts.CHATTYPE_GROUP);
                    bean.setUid(_id);
                    bean.setGroupIcon(cResponse.getClubInfo().getImage());
                    bean.setGroupName(cResponse.getClubInfo().getTitle());
                    bean.setLevel(cResponse.getClubInfo().getLevel());
                    i.putExtra("to_contact", bean);
                    // ruleType tells the chat screen the user's role; in state 1 fillData has set
                    // it to 0, 1, 2 or 3.
                    i.putExtra("ruleType", ruleType);
                    startActivity(i);
                }
                break;
            case R.id.logoIv:
                // Reached only through the listener fillData attaches when the current user is the
                // captain.
                handleHeadViewClick();
                break;
            case R.id.presidentRlt:
                // captain is null until a successful fillData, so taps on the captain row before
                // that are ignored.
                if (captain == null)
                {
                    break;
                }
                Intent memberInfoIntent = new Intent(ClubInfoActivity.this, MemberInfoActivity.class);
                String captain_id = captain.get_id();
                memberInfoIntent.putExtra("person_id", captain_id);
                // Both member-profile launches in this class pass "witchFrom" as 1.
                memberInfoIntent.putExtra("witchFrom", 1);
                startActivity(memberInfoIntent);
                break;
            case R.id.memberRlt:
                Intent memberIntent = new Intent(ClubInfoActivity.this, MemberListActivity.class);
                memberIntent.putExtra("group_id", _id);
                // This row passes ruleType to the member list; the grid's "more" cell in
                // onItemClick does not.
                memberIntent.putExtra("ruleType", ruleType);
                startActivity(memberIntent);
                break;
            case R.id.activityRlt:
                // 社团活动列表
                Intent activityIntent = new Intent(ClubInfoActivity.this, ClubActListPager.class);
                Bundle extras = new Bundle();
                extras.putString("group_id", _id);
                activityIntent.putExtras(extras);
                startActivity(activityIntent);
                break;
            case R.id.activityOnlineTitleRlt:
                // 线上活动
                Intent intent = new Intent(ClubInfoActivity.this, ClubActOnlineMgrListPager.class);
                Bundle extras1 = new Bundle();
                extras1.putString("group_id", _id);
                intent.putExtras(extras1);
                startActivity(intent);
                break;
            case R.id.photoRlt:
                // The album screen also gets buttonState, so it can tell members from non-members.
                Intent albumIntent = new Intent(ClubInfoActivity.this, ClubAlbumActivity.class);
                albumIntent.putExtra("group_id", _id);
                albumIntent.putExtra("buttonState", buttonState);
                startActivity(albumIntent);
                break;
            case R.id.clubPhoto1:
                // 点击第一张图片
                requestAlbumData(0);
                break;
            case R.id.clubPhoto2:
                // 点击第二张图片
                requestAlbumData(1);
                break;
            case R.id.clubPhoto3:
                // 点击第三张图片
                requestAlbumData(2);
                break;
            case R.id.common_title_leftview:
                finish();
                break;
            case R.id.common_title_rightview:
                // 分享
                handleShareClick();
                break;
            case R.id.common_title_first_rightview:
                if (cResponse == null || cResponse.getClubInfo() == null || captain == null)
                {
                    break;
                }
                // The whole response goes along as an extra, so ClubInfoResponse must be
                // Serializable or Parcelable for putExtra to accept it.
                Intent clubAdminIntent = new Intent(ClubInfoActivity.this, ClubAdminActivity1.class);
                clubAdminIntent.putExtra("ruleType", ruleType);
                clubAdminIntent.putExtra("group_id", _id);
                clubAdminIntent.putExtra("buttonState", buttonState);
                clubAdminIntent.putExtra("applyMembersCount", applyMembersCount);
                // Relies on cResponse and captain set by a successful fillData; until then the tap
                // does nothing.
                clubAdminIntent.putExtra("status", cResponse.getClubInfo().getStatus());
                clubAdminIntent.putExtra("createId", this.captain.get_id());
                clubAdminIntent.putExtra("cResponse", cResponse);
                startActivity(clubAdminIntent);
                break;
            default:
                break;
        }

    }

    /**
     * 填充数据
     *
     * @param cr
     */
    public void fillData(ClubInfoResponse cr)
    {
        // The user comes from GlobalHelper here, whereas onClick reads UserMgr; when it is null
        // the page shows a re-login toast, closes, and nothing is filled.
        user = GlobalHelper.getInstance().getCurUser();
        if (user == null)
        {
            // 若用户为空,显示提示,退出页面
            ToastUtils.show(mContext, R.string.ass_reLogin);
            finish();
        }
        else
        {
            userId = user.get_id();
            ClubInfo ci = cr.getClubInfo();
            List<Members> members = cr.getMembers();
            captain = cr.getCaptain();
            // 如果是队长则可以修改logo
            if (userId.equals(captain.get_id()))
            {
                logoIv.setOnClickListener(this);
            }
            // 设置社团地址URL + fid
            String url = GlobalHelper.getInstance().getServer().getDownload_path();
            // The logo URL is the server download path with the image fid appended directly; no
            // separator is added here.
            ImageLoader.getInstance().displayImage(url + ci.getImage(), logoIv);
            assNameTxt.setText(ci.getTitle());
            ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(captain.getHeadFid()), presidentLogo);
            // The level picks both label and color: "school" and "official" get their own, and any
            // other value, null included, falls to the third pair.
            if ("school".equals(ci.getLevel()))
            {
                levelTxt.setText(mContext.getString(R.string.ass_xiao));
                Drawable d = new ColorDrawable(getResources().getColor(R.color.ass_red));// 另一种方式获资源
                levelImg.setImageDrawable(d);
            }
            else if ("official".equals(ci.getLevel()))
            {
                levelTxt.setText(mContext.getString(R.string.ass_guan));
                Drawable d = new ColorDrawable(getResources().getColor(R.color.ass_blue));
                levelImg.setImageDrawable(d);
            }
            else
            {
                levelTxt.setText(mContext.getString(R.string.ass_yuan));
                Drawable d = new ColorDrawable(getResources().getColor(R.color.ass_org));
                levelImg.setImageDrawable(d);
            }
            // 队长信息
            presidentName.setText(captain.getNick());
            // The review marker is shown only when the club status is "apply"; any other status
            // hides it.
            if ("apply".equals(ci.getStatus()))
            {
                reviewTxt.setVisibility(View.VISIBLE);
            }
            else
            {
                reviewTxt.setVisibility(View.GONE);
            }

            schoolTxt.setText(ci.getSchool());
            // Only the first entry of the label array is displayed.
            labelTxt.setText(ci.getLabel()[0]);
            sloganTxt.setText(ci.getSlogan());
            jsTxt.setText(ci.getIntroduce());
            // 成员数大于0
            int memberCount = ci.getMember_count();
            // When member_count is positive, the text uses the size of the returned members list,
            // not member_count; for example, member_count 40 with 8 members returned shows 8
            // followed by the ass_ren suffix.
            if (memberCount > 0)
            {
                memberCountTxt.setText(members.size() + getResources().getString(R.string.ass_ren));
            }
            else
            {
                memberCountTxt.setText("0" + getResources().getString(R.string.ass_ren));
            }
            // 社团活动
            int eventCount = ci.getEvent_count();
            if (eventCount > 0)
            {
                // The event count is concatenated with the ass_chang suffix; the empty-state tip
                // is visible only when the count is zero or less.
                activeCountTxt.setText(eventCount + getResources().getString(R.string.ass_chang));
                actTipsTxt.setVisibility(View.GONE);
            }
            else
            {
                activeCountTxt.setText("0" + getResources().getString(R.string.ass_chang));
                actTipsTxt.setVisibility(View.VISIBLE);
            }
            // 线上活动
            int eventOnlineCount = ci.getOnline_event_count();
            if (eventOnlineCount > 0)
            {
                // The online events follow the same rule: the count plus suffix, and the tip shown
                // only at zero or less.
                activeOnlineCountTxt.setText(eventOnlineCount + getResources().getString(R.string.ass_chang));
                actOnlineTipsTxt.setVisibility(View.GONE);
            }
            else
            {
                activeOnlineCountTxt.setText("0" + getResources().getString(R.string.ass_chang));
                actOnlineTipsTxt.setVisibility(View.VISIBLE);
            }
            // 社团成员 只显示五个，点加号跳转成员列表
            adapter = new CustomGridViewAdapter<Members>(this);
            if (members != null && members.size() > 0)
            {
                if (members.size() > 6)
                {
                    members = members.subList(0, 6);
                }
                adapter.setList(members);
                clubMemberGv.setAdapter(adapter);
                adapter.setClub(true);
                // Membership is checked against the full member list, not the truncated one, so a
                // user ranked seventh still gets group chat (state 1).
                for (Members m : cr.getMembers())
                {
                    if (user.get_id().equals(m.get_id()))
                    {
                        buttonState = 1;// 成员，显示群聊
                    }
                }
            }
            // 初始化申请总数
            applyMembersCount = 0;
            // 申请成员
            if (ci.getApply_members() != null && !ci.getApply_members().isEmpty())
            {
                // 申请总数
                applyMembersCount = ci.getApply_members().size();
                // 有申请成员，有可能为自己
                if (ci.getApply_members().containsKey(user.get_id()))
                {
                    // apply_members is keyed by user id; this check runs after the member loop, so
                    // a pending application overrides state 1 with state 2.
                    buttonState = 2;// 已申请,等待审核
                }
            }

            // 社团活动
            List<ActivityItem> events = cr.getEvents();
            // Both cards are hidden first, so a refresh that returns fewer events does not leave a
            // stale card visible.
            actView1.setVisibility(View.GONE);
            actView2.setVisibility(View.GONE);
            if (events != null && events.size() > 0)
            {
                actView1.setVisibility(View.VISIBLE);
                // Only the first two events are shown; each card opens ActDetailPager with the
                // event id and creator id wrapped in ActExtras.
                initActiveView(actView1, events.get(0));
                // 活动详情
                actView1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 跳转到活动详情
                        Bundle extras = new Bundle();
                        // The listener reads the local events list captured at fill time, so a
                        // later refresh installs new listeners rather than changing this one's
                        // data.
                        ActExtras info = new ActExtras(events.get(0).get_id(), events.get(0).getCreatorId());
                        extras.putSerializable("actExtras", info);
                        Intent intent = new Intent(mContext, ActDetailPager.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });
                if (events.size() > 1)
                {
                    actView2.setVisibility(View.VISIBLE);
                    initActiveView(actView2, events.get(1));
                    actView2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // 跳转到活动详情
                            Bundle extras = new Bundle();
                            ActExtras info = new ActExtras(events.get(1).get_id(), events.get(1).getCreatorId());
                            extras.putSerializable("actExtras", info);
                            Intent intent = new Intent(mContext, ActDetailPager.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                }
            }
            // 展示的 线上活动
            final List<ActivityItem> eventOnlines = cr.getOnline_events();
            // The online showcase cards mirror the offline ones, but fill through
            // initActiveShowView and open ActOnlineDetailPager.
            actShowView1.setVisibility(View.GONE);
            actShowView2.setVisibility(View.GONE);
            if (eventOnlines != null && eventOnlines.size() > 0)
            {
                actShowView1.setVisibility(View.VISIBLE);
                initActiveShowView(actShowView1, eventOnlines.get(0));
                // 活动详情
                actShowView1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 跳转到活动详情
                        Bundle extras = new Bundle();
                        ActExtras info = new ActExtras(eventOnlines.get(0).get_id(), eventOnlines.get(0).getCreatorId());
                        extras.putSerializable("actExtras", info);
                        Intent intent = new Intent(mContext, ActOnlineDetailPager.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });
                if (eventOnlines.size() > 1)
                {
                    actShowView2.setVisibility(View.VISIBLE);
                    initActiveShowView(actShowView2, eventOnlines.get(1));
                    actShowView2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // 跳转到活动详情
                            Bundle extras = new Bundle();
                            ActExtras info = new ActExtras(eventOnlines.get(1).get_id(), eventOnlines.get(1).getCreatorId());
                            extras.putSerializable("actExtras", info);
                            Intent intent = new Intent(mContext, ActOnlineDetailPager.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                }
            }
            // 社团相册
            clubPhoto1 = (ImageView) findViewById(R.id.clubPhoto1);
            clubPhoto2 = (ImageView) findViewById(R.id.clubPhoto2);
            clubPhoto3 = (ImageView) findViewById(R.id.clubPhoto3);
            // Clearing the bitmaps first keeps photos from an earlier fill out of slots the new
            // response leaves empty.
            clubPhoto1.setImageBitmap(null);
            clubPhoto2.setImageBitmap(null);
            clubPhoto3.setImageBitmap(null);

            int imgCount = ci.getImage_count();
            if (imgCount > 0)
            {
                // The photo count uses the ass_zhang suffix; the album tip is visible only when
                // the count is zero or less.
                photoCountTxt.setText(imgCount + getResources().getString(R.string.ass_zhang));
                clubTipsTxt.setVisibility(View.GONE);
            }
            else
            {
                photoCountTxt.setText("0" + getResources().getString(R.string.ass_zhang));
                clubTipsTxt.setVisibility(View.VISIBLE);
            }
            List<GroupImages> gi = cr.getGroupImages();
            if (gi != null && gi.size() > 0)
            {
                // Photo URLs are the download path plus the image _id; slots 2 and 3 are loaded
                // and made clickable only when the list has that many entries.
                ImageLoader.getInstance().displayImage(url + gi.get(0).get_id(), clubPhoto1);
                clubPhoto1.setOnClickListener(this);
                if (gi.size() > 1)
                {
                    ImageLoader.getInstance().displayImage(url + gi.get(1).get_id(), clubPhoto2);
                    clubPhoto2.setOnClickListener(this);
                }
                if (gi.size() > 2)
                {
                    ImageLoader.getInstance().displayImage(url + gi.get(2).get_id(), clubPhoto3);
                    clubPhoto3.setOnClickListener(this);
                }
            }
            // 如果buttonState是0,表示没有加入该社团,显示加入按钮
            if (buttonState == 0)
            {
                // States 0 and 1 only change the label; state 2 also swaps the background and
                // disables the button, as setStateWaitting does.
                chatBtn.setText(R.string.ass_apply);
            }
            else if (buttonState == 1)
            {
                // 已加入,显示群聊
                chatBtn.setText(R.string.chat_groupChat);
            }
            else if (buttonState == 2)
            {
                chatBtn.setText(R.string.ass_waitReview);
                chatBtn.setBackgroundResource(R.drawable.common_btn_normal_wait);
                chatBtn.setEnabled(false);
            }
            if ("admin".equals(user.getIdentity()) && user.get_id().equals(ci.getCreatorId()))
            {
            }
            // The first-right title view is shown by default and hidden only for a user who is not
            // an admin, not the creator and not a member. Otherwise ruleType becomes 3 for an
            // admin creator, 1 for another admin, 2 for a non-admin creator, and 0 for a plain
            // member.
            mTitleBar.showRightFirstView(true);
            if ("admin".equals(user.getIdentity()) && user.get_id().equals(ci.getCreatorId()))
            {
                ruleType = 3;// 最高管理员
            }
            else if ("admin".equals(user.getIdentity()))
            {
                ruleType = 1;// 普通管理员
            }
            else if (user.get_id().equals(ci.getCreatorId()))
            {
                ruleType = 2;// 社团创建者
            }
            else
            {
                if (buttonState == 1)
                {
                    ruleType = 0;// 普通成员
                }
                else
                {
                    mTitleBar.showRightFirstView(false);
                }
            }
        }
    }

    /**
     * 初始化 -活动
     *
     * @param view
     * @param item
     */
    private TextView mNameView, mTimeView, mAddressView, mInfoView, mPeopleView, mPrizesView;
    /**
     * Built by getOptions inside initActiveView and reused by initActiveShowView.
     */
    private DisplayImageOptions mOptions;
    private ImageView mImgView, mTypeImg, mStatusImg;
    private TextView mTypeText;

    /**
     * Fills one offline-activity card; the m* view fields are shared, so after two calls they
     * refer to the second card's views.
     */
    private void initActiveView(View view, final ActivityItem item)
    {
        mTypeImg = (ImageView) view.findViewById(R.id.actitem_typeImg);
        mNameView = (TextView) view.findViewById(R.id.actitem_name);
        mTimeView = (TextView) view.findViewById(R.id.actItem_time);
        mAddressView = (TextView) view.findViewById(R.id.actItem_address);
        mInfoView = (TextView) view.findViewById(R.id.actItem_introduce);
        mPeopleView = (TextView) view.findViewById(R.id.actItem_peoples);
        mPrizesView = (TextView) view.findViewById(R.id.actItem_prizes);
        mImgView = (ImageView) view.findViewById(R.id.actItem_img);
        mStatusImg = (ImageView) view.findViewById(R.id.actitem_status);

        mOptions = getOptions();
        ActType type = item.getLabel();
        if (type != null)
        {
            // A null label leaves the layout's own type icon; otherwise getLabelResId maps the
            // name to an icon.
            int resId = getLabelResId(type.getLabelName());
            mTypeImg.setImageResource(resId);
        }

        mNameView.setText(item.getTitle());
        String timeRange =
                TimeUtil.getStringTime(item.getStartTime(), ClubInfoActivity.TIME_FORMAT) + "-"
                    + TimeUtil.getStringTime(item.getEndTime(), ClubInfoActivity.TIME_FORMAT);
        mTimeView.setText(timeRange);
        // 判断审核状态
        if (item.isChecking() || item.isCheckingAndEnd())
        {
            // The status checks run in order and later ones override earlier ones: checking shows
            // the check icon, a passed check hides the icon, and an ended item shows the finish
            // icon whatever came before. If none applies, the layout's visibility stays.
            mStatusImg.setVisibility(View.VISIBLE);
            mStatusImg.setBackgroundResource(R.drawable.icon_activity_check_small);
        }
        // 审核通过不显示状态，已结束显示结束图标
        if (item.isCheckPass())
        {
            mStatusImg.setVisibility(View.GONE);
        }
        if (item.isEnd())
        {
            mStatusImg.setVisibility(View.VISIBLE);
            mStatusImg.setBackgroundResource(R.drawable.icon_activity_finish_small);
        }
        // The place is prefixed with a fixed label in the page's language.
        mAddressView.setText("地点：" + item.getPlace());
        // Appending "" turns the int into a String, so setText takes it as text rather than as a
        // resource id; the favour count below is handled the same way.
        mPeopleView.setText(item.getApply_count() + "");
        mInfoView.setText(item.getDescribe());
        mPrizesView.setText(item.getFavour_count() + "");
        // The first poster image is shown; an item with no posters keeps a null URL and shows the
        // default image.
        String url = null;
        // Only the first poster image is used, and ImgUrlUtil turns its fid into a full URL.
        if (item.getPosterImage() != null && item.getPosterImage().length > 0)
        {
            url = ImgUrlUtil.getImgUrl(item.getPosterImage()[0]);
        }
        // 加图片 异常处理
        try
        {
            // OutOfMemoryError is caught as well as exceptions, so a failed image load is logged
            // and the rest of the page keeps working.
            ImageLoader.getInstance().displayImage(url, mImgView, mOptions);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        catch (OutOfMemoryError error)
        {
            error.printStackTrace();
        }
    }

    /**
     * 初始化 展示的 线上活动
     *
     * @param view
     * @param item
     */
    private void initActiveShowView(View view, final ActivityItem item)
    {
        // The local views shadow the shared m* fields, so filling an online card leaves the
        // offline card references unchanged.
        TextView mTimeView = (TextView) view.findViewById(R.id.actListHeader_online_time);
        TextView mInfoView = (TextView) view.findViewById(R.id.actListHeader_online_textview1);
        ImageView mImgView = (ImageView) view.findViewById(R.id.actListHeader_online_imageview1);

        mInfoView.setText(item.getTitle());
        String timeRange =
                TimeUtil.getStringTime(item.getStartTime(), ClubInfoActivity.TIME_FORMAT) + "-"
                        + TimeUtil.getStringTime(item.getEndTime(), ClubInfoActivity.TIME_FORMAT);
        mTimeView.setText(timeRange);
        // No poster image gives a null URL, as in initActiveView.
        String url = null;
        // Only the first poster is used, and display goes through the shared mOptions.
        if (item.getPosterImage() != null && item.getPosterImage().length > 0)
        {
            url = ImgUrlUtil.getImgUrl(item.getPosterImage()[0]);
        }
        // 加图片 异常处理
        try
        {
            ImageLoader.getInstance().displayImage(url, mImgView, mOptions);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        catch (OutOfMemoryError error)
        {
            error.printStackTrace();
        }
    }

    /**
     * 根据活动标签名获取类型图标
     */
    private int getLabelResId(String labelName)
    {
        // A switch on a String compares with equals; a null labelName throws NullPointerException,
        // and any unmatched name returns the catch-all icon.
        int resId;
        switch (labelName)
        {
            case "展览":
                resId = R.drawable.icon_c_zl;
                break;
            case "娱乐":
                resId = R.drawable.icon_c_yl;
                break;
            case "比赛":
                resId = R.drawable.icon_c_bs;
                break;
            case "运动":
                resId = R.drawable.icon_c_yd;
                break;
            case "讲座":
                resId = R.drawable.icon_c_jz;
                break;
            case "线上":
                resId = R.drawable.icon_c_xs;
                break;
            case "公益":
                resId = R.drawable.icon_c_gy;
                break;
            case "职场":
                resId = R.drawable.icon_c_zc;
                break;
            case "沙龙":
                resId = R.drawable.icon_c_sl;
                break;
            case "创业":
                resId = R.drawable.icon_c_cy;
                break;
            default:
                resId = R.drawable.icon_c_qt;
                break;
        }
        return resId;
    }

    /**
     * 创建图片显示选项。
     *
     * @return
     */
    public static DisplayImageOptions getOptions()
    {
        // One placeholder drawable serves loading, an empty URI (the null poster case) and
        // failure, so a card never shows a blank image slot.
        int logo = R.drawable.img_actility_list_default;
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        DisplayImageOptions options =
            new DisplayImageOptions.Builder().showImageOnLoading(logo).showImageForEmptyUri(logo)
                .showImageOnFail(logo).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                // RGB_565 比默认的 ARGB_8888 内存占用减半
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOptions)// 图片解码器
                .build();
        return options;
    }

    /**
     * 设置为已申请状态
     */
    public void setStateWaitting()
    {
        // Mirrors fillData's state-2 branch; onActivityResult calls it after a successful
        // application, so the page changes without a refetch.
        buttonState = 2;
        chatBtn.setText(R.string.ass_waitReview);
        chatBtn.setBackgroundResource(R.drawable.common_btn_normal_wait);
        chatBtn.setEnabled(false);
    }

    /**
     * 点击社团成员图标，跳转到社团成员列表 点击单个成员，跳转到个人信息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The grid holds at most six cells, so position 5 is the last one. For example, with three
        // members, positions 0 to 2 open profiles, and with six or more, position 5 opens the full
        // member list.
        if (position >= 0 && position < adapter.getCount())
        {
            if (position < 5)
            {
                Intent i = new Intent(this, MemberInfoActivity.class);
                i.putExtra("witchFrom", 1);
                i.putExtra("person_id", adapter.getList().get(position).get_id());
                startActivity(i);
            }
            else if (position == 5)
            {
                Intent memberIntent = new Intent(ClubInfoActivity.this, MemberListActivity.class);
                memberIntent.putExtra("group_id", _id);
                startActivity(memberIntent);
            }
        }
    }

    /**
     * 跳转到个人信息页
     *
     * @param person_id
     */
    public View.OnClickListener run2MemberInfo(final String person_id)
    {
        // Returns a listener that opens the given person's profile with "witchFrom" 1, the same
        // extras used by the captain row and the member cells.
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(ClubInfoActivity.this, MemberInfoActivity.class);
                i.putExtra("witchFrom", 1);
                i.putExtra("person_id", person_id);
                startActivity(i);
            }
        };
    }

    /**
     * 跳转到活动详情页
     *
     * @param context
     * @param item
     */
    public static View.OnClickListener run2ActivityInfo(final Context context, final ActivityItem item)
    {
        // Static factory for a listener that opens ActDetailPager for the item through the
        // supplied Context, matching the inline listeners in fillData.
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 跳转到活动详情
                Bundle extras = new Bundle();
                ActExtras info = new ActExtras(item.get_id(), item.getCreatorId());
                extras.putSerializable("actExtras", info);
                Intent intent = new Intent(context, ActDetailPager.class);
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        };
    }

    /**
     * 请求社团相册数据
     *
     * @param index
     *            0表示第一张图片
     */
    private void requestAlbumData(final int index)
    {
        // Fetches the club's album named by a fixed literal folder name, then opens the
        // full-screen pager at the tapped photo's position within that album.
        RequestParams params = new RequestParams();
        params.put("obj", "group");
        params.put("act", "images_get");
        params.put("group_id", _id);
        // 写死相册名称
        params.put("imageFolder_name", "默认相册");
        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>()
        {
            @Override
            public void onSucess(Response response)
            {
                // This local cResponse shadows the field; the club response is reached as
                // ClubInfoActivity.this.cResponse.
                AlbumResponse cResponse = AlbumResponse.praseJson((JSONObject) response.getData(), AlbumResponse.class);
                if (cResponse.isError())
                {
                    // Errors and an empty album both show toasts; neither opens the pager.
                    ToastUtils.show(mContext, cResponse.getUstr());
                }
                else if (cResponse.getList() == null || cResponse.getList().size() == 0)
                {
                    ToastUtils.show(mContext, R.string.ass_alubmDataIsNull);
                }
                else if (ClubInfoActivity.this.cResponse != null)
                {
                    // 保存点击图片的_id
                    List<GroupImages> gi = ClubInfoActivity.this.cResponse.getGroupImages();
                    // The tapped slot's id is stored in the field before the search; the
                    // unqualified clickClubPhotoUrl below reads that same field.
                    ClubInfoActivity.this.clickClubPhotoUrl = gi.get(index).get_id();
                    if (!TextUtils.isEmpty(clickClubPhotoUrl))
                    {
                        // 跳转到查看大图
                        for (int i = 0; i < cResponse.getList().size(); i++)
                        {
                            AlbumBean ab = cResponse.getList().get(i);
                            // The match is by _id, not by slot number; for example, if the third
                            // preview's id equals album entry 7, the pager opens at index 7. If no
                            // entry matches, nothing happens.
                            if (clickClubPhotoUrl.equals(ab.get_id()))
                            {
                                imageBrower(i, cResponse.getList());
                                return;
                            }
                        }
                    }

                }
            }

            @Override
            public void onFail(Status status)
            {
                // Unlike requestData, a failure toast here is shown whether or not this activity
                // is on top.
                ToastUtils.show(mContext, status.getMsg());
            }
        });
    }

    /**
     * 大图预览
     *
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<AlbumBean> urls2)
    {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // The album list goes through as a Parcelable ArrayList, with the start index, club id and
        // buttonState so the viewer can tell members from non-members.
        intent.putParcelableArrayListExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("group_id", _id);
        // 0 表示非成员
        intent.putExtra("buttonState", buttonState);
        mContext.startActivity(intent);
    }

    public void onEventMainThread(RefreshEvent event)
    {
        // A refresh event refetches, a close event finishes the page, and an event carrying
        // neither flag is ignored.
        if (event.isRefreshClubInfo())// 刷新
        {
            requestData();
        }
        else if (event.isCloseClubInfo())// 关闭
        {
            finish();
        }

    }

    public void onEventMainThread(ActDeleteEvent event){
        String id = event.getId();
        // Any delete event with a non-empty id triggers a refetch; the id is not checked against
        // this club's events.
        if(!TextUtils.isEmpty(id)){
            requestData();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed page.
        unRegisterBusEvent();
        super.onDestroy();
    }

    /**
     * 选择图片dialog回调
     */
    private BottomChooseDialog.OnClickCallback photoCallback;

    /**
     * Created lazily by handleHeadViewClick and reused on every later logo tap.
     */
    private BottomChooseDialog mPhotodialog;

    private BottomChooseDialog.OnClickCallback createPhotoOnclickCallback()
    {
        // The callback is built once and cached; each button dismisses the dialog first, then
        // gallery and camera start with request codes that onActivityResult routes on.
        if (photoCallback == null)
        {
            photoCallback = new BottomChooseDialog.OnClickCallback()
            {

                @Override
                public void onFirstBtn()
                {
                    mPhotodialog.dismiss();
                    startActivityForResult(GalleryUtil.getAlbumIntent(), PHOTO_REQUEST_GALLERY);
                }

                @Override
                public void onSecondBtn()
                {
                    mPhotodialog.dismiss();
                    startActivityForResult(CameraUtil.getCameraIntent(), PHOTO_REQUEST_TAKEPHOTO);
                }

                @Override
                public void onCancelBtn()
                {
                    mPhotodialog.dismiss();
                }
            };

        }
        return photoCallback;
    }

    /**
     * 处理其它Activity返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results chain into the logo flow: a gallery or camera result stores headPath and opens
        // the crop screen; a crop result replaces headPath and calls updateLogo. An apply result
        // switches the button to waiting.
        switch (requestCode)
        {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 拍照
                handleResultForCapture(data, requestCode, resultCode);
                break;
            case PHOTO_REQUEST_GALLERY:
                // 从相册中选择
                handleResultForImage(data, requestCode, resultCode);
                break;
            case PHOTO_REQUEST_CROP:
                // 从裁剪
                handleResultForCrop(data, requestCode, resultCode);
                break;
            case APPLY_JOIN_REQ:// 申请
                // Only RESULT_OK marks the application as submitted; a cancelled apply screen
                // leaves the button as it was.
                if (resultCode == Activity.RESULT_OK)
                {
                    // 提交申请成功
                    setStateWaitting();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 图片的处理
     *
     * @param data
     * @param requestCode
     * @param resultCode
     */
    private void handleResultForImage(Intent data, int requestCode, int resultCode)
    {

        // A cancel returns silently, while missing data or an unresolvable path shows the failure
        // toast.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            return;
        }
        else if (data == null)
        {
            handleImageSelectFail();
            return;
        }

        try
        {
            // GalleryUtil.getPath resolves the returned content URI to a file path; any exception
            // counts as a failed pick.
            headPath = GalleryUtil.getPath(this, data.getData());
        }
        catch (Exception e)
        {
            handleImageSelectFail();
            return;
        }

        if (TextUtils.isEmpty(headPath))
        {
            handleImageSelectFail();
            return;
        }
        else
        {
            handleCropImg();
        }
    }

    /**
     * 照相的处理
     *
     * @param data
     * @param requestCode
     * @param resultCode
     */
    private void handleResultForCapture(Intent data, int requestCode, int resultCode)
    {
        if (resultCode == Activity.RESULT_CANCELED)
        {
            return;
        }
        else
        {
            // The camera intent's returned data is not read; the photo is expected at the path
            // CameraUtil reports, and its existence decides between cropping and the failure
            // toast.
            headPath = CameraUtil.getRealFilePath();

            File headFile = new File(headPath);
            if (!headFile.exists())
            {
                handleImageSelectFail();
                return;
            }
            else
            {

                handleCropImg();
            }
        }
    }

    /**
     * 处理裁切后的结果
     *
     * @param data
     * @param requestCode
     * @param resultCode
     */
    private void handleResultForCrop(Intent data, int requestCode, int resultCode)
    {
        // Only a confirmed crop continues; headPath then points at the cropped file reported by
        // CropUtil, which updateLogo uploads.
        if (resultCode == Activity.RESULT_OK)
        {// 用户点击了确定

            // 设置头像
            headPath = CropUtil.getRealFilePath();
            // 修改头像
            updateLogo();
        }
    }

    /**
     * 跳转到裁剪
     */
    private void handleCropImg()
    {
        Intent intent = new Intent(this, ImgCropActivity.class);
        Bundle bundle = new Bundle();
        // The crop screen reads the source image path from the "path" extra and reports back under
        // PHOTO_REQUEST_CROP.
        bundle.putString("path", headPath);
        intent.putExtras(bundle);
        startActivityForResult(intent, PHOTO_REQUEST_CROP);
    }

    /**
     * 图片选择失败
     */
    private void handleImageSelectFail()
    {
        ToastUtils.show(this, "图片选择失败");
    }

    /**
     * 头像被点击了
     */
    private void handleHeadViewClick()
    {
        // The dialog and its callback are built on first use only, so repeated taps reuse one
        // dialog.
        if (mPhotodialog == null)
        {
            mPhotodialog = BottomChooseDialog.createDialog(this, true, null);

            mPhotodialog.setDialog(getString(R.string.bottomDialog_btn_gallery), getString(R.string.bottomDialog_btn_takePhoto),
                    createPhotoOnclickCallback());
        }
        if (mPhotodialog != null)
        {
            mPhotodialog.show();
        }

    }

    /**
     * 修改社团logo
     */
    public void updateLogo()
    {
        String logoImg = null;
        try
        {
            // A file id for headPath is obtained before the request is built; an exception leaves
            // logoImg null, which the check below turns into the failure toast with no request
            // sent.
            logoImg = UploadMgr.getFid(headPath);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(logoImg))
        {
            ToastUtils.show(mContext, R.string.ass_editLogoFail);
        }
        else
        {
            // 请求参数
            RequestParams params = new RequestParams();
            params.put("obj", "group");
            params.put("act", "update");
            params.put("group_id", _id);
            // The update request sends the new fid as the club's image.
            params.put("image", logoImg);

            Request request = new Request(null, params);
            mRequestClient.post(request, new ResponseHandler<JSONObject>()
            {
                @Override
                public void onSucess(Response response)
                {
                    // 得到数据
                    JSONObject data = (JSONObject) response.getData();
                    Log.i("info", data.toString());
                    SuccessResponse cResponse = SuccessResponse.praseJson(data, SuccessResponse.class);
                    if (cResponse.isError())
                    {
                        ToastUtils.show(mContext, cResponse.getUstr());
                    }
                    else if ("success".equals(cResponse.getStatus()))
                    {
                        // 设置图片
                        ImageLoader.getInstance().displayImage(ImageLoaderUtil.getFilePath(headPath), logoIv);
                        ToastUtils.show(ClubInfoActivity.this, R.string.ass_editLogoSuccess);
                    }
                }

                @Override
                public void onFail(Status status)
                {
                    Log.i("association", status.getMsg());
                    ToastUtils.show(ClubInfoActivity.this, R.string.ass_editLogoFail);
                }

            });
        }
    }

    /**
     * 分享
     */
    private void handleShareClick()
    {
        // Sharing needs loaded club info; the link comes from the club_share_url string resource
        // formatted with the club id.
        if (cResponse == null || cResponse.getClubInfo() == null)
        {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(cResponse.getClubInfo().getTitle());
        oks.setText(cResponse.getClubInfo().getIntroduce());
        String url = GlobalHelper.getInstance().getServer().getDownload_path();
        oks.setImageUrl(url + cResponse.getClubInfo().getImage());
        oks.setUrl(getResources().getString(R.string.club_share_url, cResponse.getClubInfo().get_id()));
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        oks.setSilent(true);
        oks.show(this);
    }

    /**
     * For Sina Weibo only, the share text becomes the introduction plus the link; other platforms
     * keep what handleShareClick set. An introduction over 65 characters is cut: one of 100
     * characters becomes its first 65, then "...", then the link, while one of 40 is used whole.
     */
    public class ShareContentCustomize implements ShareContentCustomizeCallback
    {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare)
        {
            if (SinaWeibo.NAME.equals(platform.getName()))
            {
                String introduce = cResponse.getClubInfo().getIntroduce();
                String url = getResources().getString(R.string.club_share_url, cResponse.getClubInfo().get_id());
                String shareText;
                if (introduce.length() > 65)
                {
                    shareText = introduce.substring(0, 65) + "..." + url;

                }
                else
                {
                    shareText = introduce + url;
                }

                paramsToShare.setText(shareText);
            }
        }
    }

}
