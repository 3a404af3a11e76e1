/*
 * Android screen where a user manages one club, loaded by the id in the "_id" extra. onCreate
 * binds the header and bottom tabs, then requestData posts a "get_infomation" request. On success,
 * fillData fills the header and derives ruleType from the user's identity and the creator id, and
 * derives buttonState from the member and applicant lists. setRulePanel then inflates the matching
 * panel into mainLlt and wires its rows to onClick, and setTipNumTxt shows the pending-applicant
 * badge. Destructive actions go through a WarningDialog, post a request, and on success broadcast
 * a RefreshEvent through TalneRio so other screens refresh or close.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.image.CircleImageView;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ClubActListPager;
import com.nd.tq.association.ui.activity.ClubActMgrListPager;
import com.nd.tq.association.ui.activity.ClubActOnlineMgrListPager;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;
import com.nd.tq.association.ui.activity.sponsor.ClubSponsorActListMgrPager;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 社团管理主页面
 */
public class ClubAdminActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 操作权限：3为身为管理员的创始人，2为创始人，1为管理员，0为成员
	 */
	private int ruleType = 3;
	private TitleBarView mTitleBar;
	private CircleImageView personLogoIv;
	private TextView personNameTxt;
	private TextView sexTxt;
	private TextView schoolTxt;
	private TextView signatureTxt;
	private LinearLayout mainLlt;
	private RelativeLayout applyRlt;
	private RelativeLayout memberManagerRlt;
	private RelativeLayout releaseNoticeRlt;
	private RelativeLayout releaseActiveRlt;
	private RelativeLayout activeManagerOfflineRlt;
	private RelativeLayout activeManageronlineRlt;
	private RelativeLayout exitClubRlt;
	private RelativeLayout dissolveRlt;
	/**
	 * Dissolve row of the creator panel, used when ruleType is 2 or 3; it is made visible
	 * explicitly after inflation.
	 */
	private RelativeLayout dissolveRltCreator;
	private RelativeLayout reviewPassRlt;
	private RelativeLayout clubDataRlt;
	/**
	 * Container of the creator panel's running-club rows; it is hidden while the club status is
	 * "apply", leaving only the dissolve row.
	 */
	private LinearLayout runningLlt;
	/**
	 * 申请人数
	 */
	private int applyMembersCount;
	/**
	 * 提示数字
	 */
	private TextView tipNumTxt;
	/**
	 * 创建者
	 */
	private String createId;
	/**
	 * 按钮状态
	 */
	private int buttonState;
	/**
	 * 返回数据
	 */
	private ClubInfoResponse cResponse;
	/**
	 * Club id read from the "_id" extra; every request and child screen receives it, under
	 * "group_id" or "_id".
	 */
	private String group_id;
	/**
	 * Club status from the last response; setRulePanel compares it with "runing" for the admin
	 * panel and "apply" for the creator panel.
	 */
	private String status;
	/**
	 * 创始人信息
	 */
	private Captain captain;
	/**
	 * 社团信息刷新事件
	 */
	RefreshEvent refreshEvent  = new RefreshEvent();

    private RelativeLayout sponsorManagerRlt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_assoc_admin_main);
		// Paired with unRegisterBusEvent in onDestroy, which lets the onEventMainThread handlers
		// below take part in the bus.
		registerBusEvent();
		initViews();
	}

	private void initViews() {
    	mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
    	mTitleBar.setView(getString(R.string.ass_adminTitle), this);
		this.personLogoIv = (CircleImageView) findViewById(R.id.personLogoIv);
		this.personLogoIv.setOnClickListener(this);
		this.personNameTxt = (TextView) findViewById(R.id.personNameTxt);
		this.sexTxt = (TextView) findViewById(R.id.sexTxt);
		this.schoolTxt = (TextView) findViewById(R.id.schoolTxt);
		this.signatureTxt = (TextView) findViewById(R.id.expandable_text);
		mainLlt = (LinearLayout) findViewById(R.id.mainLlt);
		// These rows come from the activity layout and get no listener here; setRulePanel later
		// points most of these fields at the rows of the inflated panel and wires listeners there.
		this.applyRlt = (RelativeLayout) findViewById(R.id.applyRlt);
		this.memberManagerRlt = (RelativeLayout) findViewById(R.id.memberManagerRlt);
		
		this.releaseNoticeRlt = (RelativeLayout) findViewById(R.id.releaseNoticeRlt);
		this.releaseActiveRlt = (RelativeLayout) findViewById(R.id.releaseActiveRlt);
		this.activeManagerOfflineRlt = (RelativeLayout) findViewById(R.id.activeManagerOfflineRlt);
		this.activeManageronlineRlt = (RelativeLayout) findViewById(R.id.activeManagerOnlineRlt);
		this.clubDataRlt = (RelativeLayout) findViewById(R.id.clubDataRlt);
		this.exitClubRlt = (RelativeLayout) findViewById(R.id.exitClubRlt);
        this.sponsorManagerRlt = (RelativeLayout)findViewById(R.id.sponsorManagerRlt);

		/**
		 * 底部监听
		 */
		findViewById(R.id.ass_home_layout).setOnClickListener(this);
		findViewById(R.id.ass_act_layout).setOnClickListener(this);
		registerBusEvent();
		// The role panel does not exist until the server replies, because fillData builds it from
		// the response.
		requestData();
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		// The id is read from the intent on every call, so a repeated request always targets the
		// club this screen was opened for.
		group_id = getIntent().getStringExtra("_id");
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "get_infomation");
		params.put("group_id", group_id);
		Request request = new Request(null, params);
		this.mRequestClient.post(request,
				new ResponseHandler<JSONObject>() {
					@Override
					public void onSucess(Response response) {
						JSONObject jsonObject = (JSONObject) response.getData();
						Log.i("info", jsonObject.toString());
						// On an error response, or on a network failure below, a toast appears
						// only when ClubInfoActivity is the top activity; otherwise the failure
						// passes without UI feedback.
						cResponse = ClubInfoResponse.praseJson(jsonObject);
						if (cResponse.isError()) {
							if(mAppManager.isTopActivity(ClubInfoActivity.class)){
								ToastUtils.show(mContext,
										cResponse.getUstr());
							}
						} else {
							fillData(cResponse);
						}
					}

					@Override
					public void onFail(Status status) {
						Log.i("association", status.getMsg());
						if(mAppManager.isTopActivity(ClubInfoActivity.class)){
							ToastUtils.show(ClubAdminActivity.this,
									status.getMsg());
						}
					}
				});
	}

	/**
	 * 填充数据
	 * 
	 * @param cr
	 */
	public void fillData(ClubInfoResponse cr) {
		User user = GlobalHelper.getInstance().getCurUser();
		// Without a current user the screen shows a re-login toast and closes, and no field is
		// filled.
		if (user == null) { // 登录状态已过期，请重新登录
			ToastUtils.show(mContext,
					R.string.ass_reLogin);
			this.finish();
		} else {
			String userId = user.get_id();
			ClubInfo ci = cr.getClubInfo();
			List<Members> members = cr.getMembers();
			captain = cr.getCaptain();
			if (userId.equals(captain.get_id())) {
				this.personLogoIv.setOnClickListener(this);
			} 
			// The logo URL is the server's download path with the club's image name appended
			// directly, with no separator added.
			String url = GlobalHelper.getInstance().getServer().getDownload_path();
			ImageLoader.getInstance().displayImage(url + ci.getImage(), personLogoIv);
			
			
			// Level "school" and "official" each map to their own label; any other value,
			// including null, gets the third label.
			if ("school".equals(ci.getLevel())) {
				sexTxt.setText(mContext.getString(R.string.ass_xiao));
			} else if ("official".equals(ci.getLevel())) {
				sexTxt.setText(mContext.getString(R.string.ass_guan));
			} else {
				sexTxt.setText(mContext.getString(R.string.ass_yuan));
			}
			personNameTxt.setText(ci.getTitle());
			signatureTxt.setText(ci.getSlogan());
			schoolTxt.setText(ci.getSchool());

			// 设置操作权限
			if ("admin".equals(user.getIdentity())
					&& user.get_id().equals(ci.getCreatorId())) { // 创始人是管理员
				ruleType = 3;
			} else if ("admin".equals(user.getIdentity())) { // 管理员
				ruleType = 1;
			} else if (user.get_id().equals(ci.getCreatorId())) {// 创始人
				ruleType = 2;
			} else if (buttonState == 1) {// 成员
				ruleType = 0;
			}

			// The loop does not stop at the first match and never sets buttonState back to 0, so a
			// user found here leaves it at 1.
			if (members != null && members.size() > 0) {
				for (Members m : members) {

					
					if (user.get_id().equals(m.get_id())) {
						buttonState = 1;
					}
				}
			}
			// 申请人数
			applyMembersCount = 0;
			if (ci.getApply_members() != null
					&& !ci.getApply_members().isEmpty()) {
				applyMembersCount = ci.getApply_members().size();
				if (ci.getApply_members().containsKey(user.get_id())) {
					buttonState = 2;
				}
			}
			// status and ruleType must be set before setRulePanel reads them, and setTipNumTxt
			// must run after it, because tipNumTxt only exists once a panel has been inflated.
			status = ci.getStatus();
			createId = captain.get_id();
			setRulePanel();
			setTipNumTxt();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the panel rows only reach here after setRulePanel
		// has registered this activity as their listener.
		switch (v.getId()) {
		case R.id.reviewPassRlt:
			this.reviewPassEvent();
			break;
		case R.id.dissolveRlt:
		// Both dissolve rows, from the admin controller and the creator panel, lead to the same
		// confirmation dialog.
		case R.id.dissolveRltCreator:
			this.dissolveEvent();
			break;
		case R.id.applyRlt:
			Intent applyItent = new Intent(this,
					MemberApplyListActivity.class);
			// The applicant list receives ruleType together with the club id, so it can act
			// according to the viewer's role.
			applyItent.putExtra("ruleType", ruleType);
			applyItent.putExtra("group_id", group_id);
			startActivity(applyItent);
			break;
		case R.id.memberManagerRlt:
			Intent memberManager = new Intent(this, MemberListActivity.class);
			memberManager.putExtra("group_id", group_id);
			memberManager.putExtra("ruleType", ruleType);
			startActivity(memberManager);
			break;
		case R.id.clubDataRlt:
			Intent clubDataIntent = new Intent(this, ClubDataEditActivity.class);
			clubDataIntent.putExtra("group_id", group_id);
			startActivity(clubDataIntent);
			break;
		case R.id.releaseNoticeRlt:
			Intent releaseNoticeIntent = new Intent(this, ReleaseNoticeActivity.class);
			// This screen reads the club id under "_id" rather than "group_id", with releaseType
			// 1.
			releaseNoticeIntent.putExtra("_id", group_id);
			releaseNoticeIntent.putExtra("releaseType", 1);
			startActivity(releaseNoticeIntent);
			break;
		case R.id.releaseActiveRlt:
			handlePublishActivityClick();
			break;
		case R.id.activeManagerOfflineRlt:
			handleActivityOffMgrClick();
			break;
		case R.id.activeManagerOnlineRlt:
			handleActivityOnMgrClick();
			break;
            case R.id.sponsorManagerRlt:
                // Like the pagers below, the sponsor list receives the club id through a Bundle
                // under "group_id".
                Intent sponsorManagerIntent = new Intent(this, ClubSponsorActListMgrPager.class);
                Bundle b = new Bundle();
                b.putString("group_id", group_id);
                sponsorManagerIntent.putExtras(b);

                startActivity(sponsorManagerIntent);
                break;
		case R.id.ass_home_layout:
			Intent intent = new Intent(this, ClubInfoActivity.class);
			intent.putExtra("_id", group_id);
			startActivity(intent);
			break;
		case R.id.ass_act_layout:
			Intent activityIntent = new Intent(this, ClubActListPager.class);
			Bundle bundle = new Bundle();
			bundle.putString("group_id", group_id);
			activityIntent.putExtras(bundle);
			startActivity(activityIntent);
			break;
		case R.id.exitClubRlt:
			this.exitClubEvent();
			break;
		// Id of the title bar's left view; a click on it closes this screen.
		case R.id.common_title_leftview:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 发布社团活动点击
	 */
	private void handlePublishActivityClick() {
		
		// The publish screen gets only the club id; a new activity is entered there.
		Bundle bundle = new Bundle();
		bundle.putString("group_id", group_id);
		
		Intent intent = new Intent(this, ActPublishPager.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 线下活动管理点击
	 */
	private void handleActivityOffMgrClick() {
		// Opens the offline activity management list for this club.
		Intent intent = new Intent(this, ClubActMgrListPager.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("group_id", group_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 线上活动管理点击
	 */
	private void handleActivityOnMgrClick() {
		// Opens the online activity management list for this club.
		Intent intent = new Intent(this, ClubActOnlineMgrListPager.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("group_id", group_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 设置面板
	 */
	private void setRulePanel() {
		// Builds the action panel for ruleType and appends it to mainLlt; any other value adds
		// nothing. No earlier panel is removed, so each call appends another one.
		switch (ruleType) {
		case 0:
			// Plain members get the member panel: applicant list and exit rows.
			this.addMemberPanel();
			break;
		case 1:
			View controller = LayoutInflater.from(this).inflate(
					R.layout.layout_assoc_admin_controller, null);
			// An admin who is also a member gets the member panel above the controller; only its
			// exit row is wired, not its applicant row.
			if (buttonState == 1) {//成员按钮状态为：退出
				View member = LayoutInflater.from(this).inflate(
						R.layout.layout_assoc_admin_member, null);
				mainLlt.addView(member);
				this.exitClubRlt = (RelativeLayout) member
						.findViewById(R.id.exitClubRlt);
				exitClubRlt.setOnClickListener(this);
			} 
			// The admin controller holds only the review and dissolve rows, and tipNumTxt is never
			// assigned for ruleType 1.
			mainLlt.addView(controller);
			this.reviewPassRlt = (RelativeLayout) controller
					.findViewById(R.id.reviewPassRlt);
			this.dissolveRlt = (RelativeLayout) controller
					.findViewById(R.id.dissolveRlt);
			// Once the club is running, the review row is hidden; it stays visible for any other
			// status.
			if ("runing".equals(status)) {//审核通过隐藏掉待审核
				this.reviewPassRlt.setVisibility(View.GONE);
			}
			reviewPassRlt.setOnClickListener(this);
			dissolveRlt.setOnClickListener(this);
			break;
		case 2:
			View creator = LayoutInflater.from(this).inflate(
					R.layout.layout_assoc_admin_creator, null);
			mainLlt.addView(creator);
			this.dissolveRltCreator = (RelativeLayout) creator
					.findViewById(R.id.dissolveRltCreator);
			// The creator panel's dissolve row is made visible here; the other creator rows are
			// only bound when the club is not in "apply" status.
			dissolveRltCreator.setVisibility(View.VISIBLE);
			dissolveRltCreator.setOnClickListener(this);
			// While the club is in "apply" status, the creator sees only the dissolve row;
			// tipNumTxt stays unassigned, so setTipNumTxt skips it.
			if ("apply".equals(status)) {// 待审核状态只能有解散按钮
				this.runningLlt = (LinearLayout) creator.findViewById(R.id.runningLlt);
				runningLlt.setVisibility(View.GONE);
			} else {// 运行中
				// Any status other than "apply", including null, counts as running and binds every
				// creator row to onClick.
				this.applyRlt = (RelativeLayout) creator
						.findViewById(R.id.applyRlt);
				this.memberManagerRlt = (RelativeLayout) creator
						.findViewById(R.id.memberManagerRlt);
				
				this.releaseNoticeRlt = (RelativeLayout) creator
						.findViewById(R.id.releaseNoticeRlt);
				this.releaseActiveRlt = (RelativeLayout) creator
						.findViewById(R.id.releaseActiveRlt);				
				this.activeManagerOfflineRlt = (RelativeLayout) creator
						.findViewById(R.id.activeManagerOfflineRlt);
				this.activeManageronlineRlt = (RelativeLayout) creator
						.findViewById(R.id.activeManagerOnlineRlt);
				this.clubDataRlt = (RelativeLayout) creator
						.findViewById(R.id.clubDataRlt);
				this.tipNumTxt = (TextView) creator.findViewById(R.id.tipNumTxt);
				this.sponsorManagerRlt = (RelativeLayout)creator.findViewById(R.id.sponsorManagerRlt);

                sponsorManagerRlt.setOnClickListener(this);
				
				applyRlt.setOnClickListener(this);
				clubDataRlt.setOnClickListener(this);
				memberManagerRlt.setOnClickListener(this);
				releaseNoticeRlt.setOnClickListener(this);
				releaseActiveRlt.setOnClickListener(this);
				activeManagerOfflineRlt.setOnClickListener(this);
				activeManageronlineRlt.setOnClickListener(this);
			}
			break;
		case 3:
			// A creator who is also an admin uses the creator layout, and every row is wired
			// whatever the club status.
			View admin = LayoutInflater.from(this).inflate(
					R.layout.layout_assoc_admin_creator, null);
			mainLlt.addView(admin);
			this.applyRlt = (RelativeLayout) admin
					.findViewById(R.id.applyRlt);
			this.memberManagerRlt = (RelativeLayout) admin
					.findViewById(R.id.memberManagerRlt);
			this.releaseNoticeRlt = (RelativeLayout) admin
					.findViewById(R.id.releaseNoticeRlt);
			this.releaseActiveRlt = (RelativeLayout) admin
					.findViewById(R.id.releaseActiveRlt);
			this.activeManagerOfflineRlt = (RelativeLayout) admin
					.findViewById(R.id.activeManagerOfflineRlt);
			this.activeManageronlineRlt = (RelativeLayout) admin
					.findViewById(R.id.activeManagerOnlineRlt);
			this.clubDataRlt = (RelativeLayout) admin
					.findViewById(R.id.clubDataRlt);
			this.tipNumTxt = (TextView) admin.findViewById(R.id.tipNumTxt);
			this.dissolveRltCreator = (RelativeLayout) admin
					.findViewById(R.id.dissolveRltCreator);
			dissolveRltCreator.setVisibility(View.VISIBLE);

            this.sponsorManagerRlt = (RelativeLayout)admin.findViewById(R.id.sponsorManagerRlt);

            sponsorManagerRlt.setOnClickListener(this);
			applyRlt.setOnClickListener(this);
			memberManagerRlt.setOnClickListener(this);
			releaseNoticeRlt.setOnClickListener(this);
			releaseActiveRlt.setOnClickListener(this);
			activeManagerOfflineRlt.setOnClickListener(this);
			activeManageronlineRlt.setOnClickListener(this);
			dissolveRltCreator.setOnClickListener(this);
			clubDataRlt.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	
	/**
	 * 审核通过
	 */
	public void reviewClubApply() {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "verify");
		params.put("group_id", group_id);
		// is_pass 1 approves the club through the "verify" action; dissolveClubEvent uses the same
		// action with 0.
		params.put("is_pass", 1);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
                SuccessResponse success = SuccessResponse.praseJson(
						(JSONObject) response.getData(),
						SuccessResponse.class);
                if (success.isError()) {
                    ToastUtils.show(mContext,
                            success.getUstr());
                } else {
                    if ("success".equals(success.getStatus())) {
                        ToastUtils.show(mContext,
                                R.string.ass_clubReviewPass);
                        // Only a "success" status hides the review row and sends the refresh; an
                        // error response shows its message instead.
                        reviewPassRlt.setVisibility(View.GONE);
                        // 发送事件刷新社团首页
                        refreshEvent  = new RefreshEvent();
                        refreshEvent.setRefreshClubInfo(true);
                        refreshEvent.setRefreshMyClub(true);
                        TalneRio.getInstance().post(refreshEvent);
                    }
                }
            }

			@Override
			public void onFail(Status status) {
				ToastUtils.show(mContext, status.getMsg());
			}
		});

	}

	/**
	 * 设置成员申请数的数字显示
	 */
	public void setTipNumTxt() {
		// Only roles 0, 2 and 3 have a panel with a badge; the null check covers the creator panel
		// in "apply" status.
		if (ruleType == 0 || ruleType == 2 || ruleType == 3) {
			if (tipNumTxt != null) {
				// Example: 5 pending applicants shows "5"; zero or a negative count left by
				// ApplyHandleEvent hides the badge and clears its text.
				if (applyMembersCount > 0) {
					tipNumTxt.setVisibility(View.VISIBLE);
					tipNumTxt.setText(String.valueOf(applyMembersCount));
					// Above 99 the badge is capped: 150 applicants display "99+".
					if (applyMembersCount > 99) {
						tipNumTxt.setText("99+");
					} 
				} else {
					tipNumTxt.setVisibility(View.GONE);
					tipNumTxt.setText("");
				}
			} 		
		}
	}

	/**
	 * 解散社团
	 */
	public void dissolveClubEvent() {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		// Dissolving is sent as a "verify" request with is_pass 0, the rejection counterpart of
		// reviewClubApply.
		params.put("act", "verify");
		params.put("group_id", group_id);
		params.put("is_pass", 0);
		Request request = new Request(null, params);
		mRequestClient.post(request,
				new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						SuccessResponse sResponse = SuccessResponse
								.praseJson((JSONObject) response.getData(),
										SuccessResponse.class);
						if (sResponse.isError()) {
							ToastUtils.show(mContext, sResponse.getUstr());
						} else {
							if ("success".equals(sResponse.getStatus())) {
								//发送事件消息，刷新我的社团，关闭社团详情，刷新个人信息
								RefreshEvent refreshEvent  = new RefreshEvent();
								refreshEvent.setRefreshMyClub(true);
								refreshEvent.setCloseClubInfo(true);
								refreshEvent.setRefreshPInfo(true);
								TalneRio.getInstance().post(refreshEvent);
								ToastUtils.show(mContext, R.string.ass_dissolveClubSuccess);
								//解散社团，清除该社团的聊天记录
								ImsHelper.deleteChatRecord(group_id);
								finish();
							} else {
								// A non-error reply whose status is not "success" shows a failure
								// toast and keeps the screen open.
								ToastUtils.show(mContext, R.string.ass_dissolveClubFail);
							}
						}
					}

					@Override
					public void onFail(Status status) {
						ToastUtils.show(mContext, status.getMsg());
					}
				});
	}

	public void exitClubClick() {
		User user = GlobalHelper.getInstance().getCurUser();
		// 请求数据
		RequestParams params = new RequestParams();
		params.put("obj", "person");
		params.put("act", "group_del");
		params.put("group_id", group_id);
		// With no current user, the request goes out without person_id.
		if (user != null) {
			String person_id = user.get_id();
			params.put("person_id", person_id);
		}
		Request request = new Request(null, params);
		mRequestClient.post(request,
				new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						SuccessResponse success = SuccessResponse.praseJson(
								(JSONObject) response.getData(),
								SuccessResponse.class);
						if (success.isError()) {
							ToastUtils.show(mContext, success.getUstr());
						} else {
							// Only a "success" status closes the screen; other non-error replies
							// show nothing.
							if ("success".equals(success.getStatus())) {
								//发送事件消息，刷新我的社团，关闭社团详情，刷新个人信息
								RefreshEvent refreshEvent  = new RefreshEvent();
								refreshEvent.setCloseClubInfo(true);
								refreshEvent.setRefreshMyClub(true);
								refreshEvent.setRefreshPInfo(true);
								TalneRio.getInstance().post(refreshEvent);
								ToastUtils.show(mContext, R.string.ass_exitSuccess);
								//退出社团，清除该社团的聊天记录
								ImsHelper.deleteChatRecord(group_id);
								// The local chat history for the club is deleted before this
								// screen closes.
								finish();
							}
						}
					}

					@Override
					public void onFail(Status status) {
						ToastUtils.show(mContext, status.getMsg());
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops bus events from reaching this activity while
		// it is being torn down.
		unRegisterBusEvent();
		super.onDestroy();
	}

	public void onEventMainThread(ApplyHandleEvent event) {
		// event.getApplyNum() is how many applicants another screen handled; 5 pending minus 2
		// handled leaves 3, then the badge is redrawn.
		applyMembersCount -= event.getApplyNum();
		setTipNumTxt();
	}

	/**
	 * 成员的面板
	 */
	public void addMemberPanel() {
		// Sets applyRlt, exitClubRlt and tipNumTxt from the member layout, so setTipNumTxt can
		// show the badge for ruleType 0.
		View member = LayoutInflater.from(this).inflate(
				R.layout.layout_assoc_admin_member, null);
		mainLlt.addView(member);
		this.applyRlt = (RelativeLayout) member.findViewById(R.id.applyRlt);
		this.exitClubRlt = (RelativeLayout) member.findViewById(R.id.exitClubRlt);
		this.tipNumTxt = (TextView) member.findViewById(R.id.tipNumTxt);
		applyRlt.setOnClickListener(this);
		exitClubRlt.setOnClickListener(this);
	}

	/**
	 * Closes this screen when another screen posts a RefreshEvent with closeAdmin set; other flags
	 * are ignored here.
	 */
	public void onEventMainThread(RefreshEvent event) {
		
		// Closing is done on the main thread, because TalneRio calls onEventMainThread handlers
		// there.
		if (event.isCloseAdmin()) {
			this.finish();
		}

	}
	
	/**
	 * 退出社团
	 */
	public void exitClubEvent() {

		// The right button confirms and calls exitClubClick; the left button does nothing.
		WarningDialog exitClubDialog = new WarningDialog(mContext,
				new WarningDialog.OnWaningDialogListener() {
					@Override
					public void OnLeftClick() {
					}

					@Override
					public void OnRightClick() {
						exitClubClick();
					}
				});
		exitClubDialog.setMsg(getString(R.string.ass_exitClubDialogLabel));
		exitClubDialog.show();
	}

	/**
	 * 解散社团
	 */
	public void dissolveEvent() {
		// Dissolving runs only after the user taps the dialog's right button; the left button does
		// nothing.
		WarningDialog dialog = new WarningDialog(mContext,
				new WarningDialog.OnWaningDialogListener() {

					@Override
					public void OnRightClick() {
						dissolveClubEvent();
					}

					@Override
					public void OnLeftClick() {

					}
				});
		dialog.setMsg(getString(R.string.ass_dissolveDialogLabel));
		dialog.show();
	}

	/**
	 * 审核通过
	 */
	public void reviewPassEvent() {
		// The right button sends the approval request through reviewClubApply; the left button
		// does nothing.
		WarningDialog reviewPassDialog = new WarningDialog(mContext,
				new WarningDialog.OnWaningDialogListener() {
					@Override
					public void OnLeftClick() {
					}
					@Override
					public void OnRightClick() {
						reviewClubApply();
					}
				});
		reviewPassDialog.setMsg(getString(R.string.ass_reviewClubDialogLabel));
		reviewPassDialog.show();
	}
}
