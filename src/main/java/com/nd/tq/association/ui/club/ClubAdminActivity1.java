/*
 * Builds a club administration screen whose panels depend on the ruleType, status and buttonState
 * extras, and turns taps on those panels into navigation or into confirmed server calls. initViews
 * reads the extras, then setRulePanel inflates the role-specific layouts into mainLlt and wires
 * their rows, and setTipNumTxt shows the pending-application badge. Review, dissolve and exit each
 * open a WarningDialog first, and only its right button sends the POST. Successful calls post a
 * RefreshEvent through TalneRio so other screens refresh, and this activity listens on the same
 * bus to finish itself or to lower the badge count.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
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
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ClubActMgrListPager;
import com.nd.tq.association.ui.activity.ClubActOnlineMgrListPager;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;
import com.nd.tq.association.ui.activity.sponsor.ClubSponsorActListMgrPager;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class ClubAdminActivity1 extends BaseActivity implements View.OnClickListener {
    private RelativeLayout applyRlt, memberManagerRlt, releaseNoticeRlt;
    private RelativeLayout activeManagerOfflineRlt, activeManageronlineRlt,releaseActiveRlt;
    private RelativeLayout clubDataRlt,dissolveRltCreator,sponsorManagerRlt;
    private RelativeLayout exitClubRlt, dissolveRlt, reviewPassRlt;
    private TitleBarView mTitleBar;
    private LinearLayout mainLlt,runningLlt;
    private TextView tipNumTxt;
    private User mCurUser;
    /**
     * Defaults to 3 so a missing extra builds the combined controller-plus-creator panel;
     * initViews overwrites it using the same default.
     */
    private int ruleType = 3;
    private int applyMembersCount;
    private String group_id,createId;
    private int buttonState;
    private String status;
    private ClubInfoResponse cResponse;
    /**
     * Only reviewClubApply uses this field, replacing it with a new instance before setting its
     * flags and posting it; the other success handlers build local events.
     */
    RefreshEvent refreshEvent = new RefreshEvent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_assoc_admin_main1);
        // initViews registers again. Both calls run on every create, so whether a duplicate
        // registration delivers events twice depends on TalneRio.
        registerBusEvent();
        mCurUser = mHelper.getCurUser();
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.ass_adminTitle), this);
        mainLlt = (LinearLayout) findViewById(R.id.mainLlt);
        // These lookups search the activity's own layout; setRulePanel reassigns most of the
        // fields from the inflated panels, and only those panel copies get click listeners.
        applyRlt = (RelativeLayout) findViewById(R.id.applyRlt);
        memberManagerRlt = (RelativeLayout) findViewById(R.id.memberManagerRlt);
        releaseNoticeRlt = (RelativeLayout) findViewById(R.id.releaseNoticeRlt);
        releaseActiveRlt = (RelativeLayout) findViewById(R.id.releaseActiveRlt);
        activeManagerOfflineRlt = (RelativeLayout) findViewById(R.id.activeManagerOfflineRlt);
        activeManageronlineRlt = (RelativeLayout) findViewById(R.id.activeManagerOnlineRlt);
        clubDataRlt = (RelativeLayout) findViewById(R.id.clubDataRlt);
        exitClubRlt = (RelativeLayout) findViewById(R.id.exitClubRlt);
        sponsorManagerRlt = (RelativeLayout) findViewById(R.id.sponsorManagerRlt);

        registerBusEvent();
        // The extras must be read before setRulePanel and setTipNumTxt, which branch on ruleType,
        // status, buttonState and applyMembersCount.
        ruleType = getIntent().getIntExtra("ruleType", 3);
        group_id = getIntent().getStringExtra("group_id");
        applyMembersCount = getIntent().getIntExtra("applyMembersCount", 0);
        status = getIntent().getStringExtra("status");
        buttonState = getIntent().getIntExtra("buttonState", 0);
        createId = getIntent().getStringExtra("createId");
        cResponse = (ClubInfoResponse)getIntent().getSerializableExtra("cResponse");
        // setTipNumTxt must come after setRulePanel, because tipNumTxt is only assigned while a
        // panel is inflated.
        setRulePanel();
        setTipNumTxt();
    }

    @Override
    public void onClick(View v) {
        // Every wired row shares this listener and is told apart by view id; a row that never
        // received a listener cannot reach its case.
        switch (v.getId()) {

            case R.id.reviewPassRlt:
                reviewPassEvent();
                break;
            // The controller panel's dissolve row and the creator panel's dissolve row lead to the
            // same confirmation.
            case R.id.dissolveRlt:
            case R.id.dissolveRltCreator:
                dissolveEvent();
                break;
            case R.id.applyRlt:
                // Only the apply list and the member list also receive ruleType; the other screens
                // get the group id alone.
                Intent applyItent = new Intent(this,MemberApplyListActivity.class);
                applyItent.putExtra("ruleType",ruleType);
                applyItent.putExtra("group_id",group_id);
                startActivity(applyItent);
                break;
            case R.id.memberManagerRlt:
                Intent memberManager = new Intent(this,MemberListActivity.class);
                memberManager.putExtra("group_id",group_id);
                memberManager.putExtra("ruleType",ruleType);
                startActivity(memberManager);
                break;
            case R.id.clubDataRlt:
                Intent clubDataIntent = new Intent(this,ClubDataEditActivity.class);
                clubDataIntent.putExtra("group_id",group_id);
                startActivity(clubDataIntent);
                break;
            case R.id.releaseNoticeRlt:
                Intent releaseNoticeIntent = new Intent(this,ReleaseNoticeActivity.class);
                // The notice screen takes the group id under the key "_id", with releaseType 1.
                releaseNoticeIntent.putExtra("_id",group_id);
                releaseNoticeIntent.putExtra("releaseType",1);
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
                Intent sponsorManagerIntent = new Intent(this,ClubSponsorActListMgrPager.class);
                Bundle extras3 = new Bundle();
                extras3.putString("group_id", group_id);
                sponsorManagerIntent.putExtras(extras3);
                startActivity(sponsorManagerIntent);
                break;
            case R.id.exitClubRlt:
                exitClubEvent();
                break;
            case R.id.common_title_leftview:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * These three handlers each open an activity screen, passing only group_id in a Bundle.
     */
    private void handlePublishActivityClick()
    {
        Bundle extras = new Bundle();
        extras.putString("group_id", group_id);
        Intent intent_from = new Intent(this, ActPublishPager.class);
        intent_from.putExtras(extras);
        startActivity(intent_from);
    }
    private void handleActivityOffMgrClick()
    {
        Intent membersIntent  = new Intent(this,ClubActMgrListPager.class);
        Bundle extras2 = new Bundle();
        extras2.putString("group_id", group_id);
        membersIntent.putExtras(extras2);
        startActivity(membersIntent);
    }
    private void handleActivityOnMgrClick()
    {
        Intent membersIntent  = new Intent(this,ClubActOnlineMgrListPager.class);
        Bundle extras2 = new Bundle();
        extras2.putString("group_id", group_id);
        membersIntent.putExtras(extras2);
        startActivity(membersIntent);
    }
    /**
     * ruleType 0 adds the member panel, 1 adds the controller panel (plus the member panel when
     * buttonState is 1), 2 adds the creator panel, and 3 adds controller then creator; any other
     * value adds nothing.
     */
    private void setRulePanel(){
        switch (ruleType){
            case 0:
                addMemberPanel();
                break;
            case 2:
                View creatorView = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_creator, null);
                mainLlt.addView(creatorView);
                dissolveRltCreator = (RelativeLayout)creatorView.findViewById(R.id.dissolveRltCreator);
                dissolveRltCreator.setVisibility(View.VISIBLE);
                dissolveRltCreator.setOnClickListener(this);
                // With status "apply", the running section is hidden and none of its rows get
                // listeners, so only the dissolve row works and tipNumTxt stays null.
                if("apply".equals(status)){
                    runningLlt = (LinearLayout)creatorView.findViewById(R.id.runningLlt);
                    runningLlt.setVisibility(View.GONE);
                }else {
                    applyRlt = (RelativeLayout) creatorView.findViewById(R.id.applyRlt);
                    memberManagerRlt = (RelativeLayout) creatorView.findViewById(R.id.memberManagerRlt);
                    releaseNoticeRlt = (RelativeLayout) creatorView.findViewById(R.id.releaseNoticeRlt);
                    releaseActiveRlt = (RelativeLayout) creatorView.findViewById(R.id.releaseActiveRlt);
                    activeManagerOfflineRlt = (RelativeLayout) creatorView.findViewById(R.id.activeManagerOfflineRlt);
                    activeManageronlineRlt = (RelativeLayout) creatorView.findViewById(R.id.activeManagerOnlineRlt);
                    clubDataRlt = (RelativeLayout) creatorView.findViewById(R.id.clubDataRlt);
                    tipNumTxt = (TextView) creatorView.findViewById(R.id.tipNumTxt);
                    sponsorManagerRlt = (RelativeLayout) creatorView.findViewById(R.id.sponsorManagerRlt);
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
            case 1:
                View controllerView = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_controller, null);
                // The member view is added before the controller view, so the exit row appears
                // above it; only exitClubRlt is wired here, not the member panel's apply row.
                if (buttonState == 1) {
                    View memberView = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_member, null);
                    mainLlt.addView(memberView);
                    exitClubRlt = (RelativeLayout)memberView.findViewById(R.id.exitClubRlt);
                    exitClubRlt.setOnClickListener(this);
                }
                mainLlt.addView(controllerView);
                reviewPassRlt = (RelativeLayout)controllerView.findViewById(R.id.reviewPassRlt);
                dissolveRlt = (RelativeLayout)controllerView.findViewById(R.id.dissolveRlt);
                // The review-pass row is hidden only when status equals the exact string "runing";
                // any other value, including null, leaves it visible.
                if("runing".equals(status)){
                    reviewPassRlt.setVisibility(View.GONE);
                }
                reviewPassRlt.setOnClickListener(this);
                dissolveRlt.setOnClickListener(this);
                break;
            case 3:
                View creatorView1 = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_controller, null);
                // The explicit indexes 0 and 1 put the controller panel above the creator panel.
                mainLlt.addView(creatorView1,0);
                View memberView = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_creator, null);
                mainLlt.addView(memberView,1);
                applyRlt = (RelativeLayout) memberView.findViewById(R.id.applyRlt);
                memberManagerRlt = (RelativeLayout) memberView.findViewById(R.id.memberManagerRlt);
                releaseNoticeRlt = (RelativeLayout) memberView.findViewById(R.id.releaseNoticeRlt);
                releaseActiveRlt = (RelativeLayout) memberView.findViewById(R.id.releaseActiveRlt);
                activeManagerOfflineRlt = (RelativeLayout) memberView.findViewById(R.id.activeManagerOfflineRlt);
                activeManageronlineRlt = (RelativeLayout) memberView.findViewById(R.id.activeManagerOnlineRlt);
                clubDataRlt = (RelativeLayout) memberView.findViewById(R.id.clubDataRlt);
                tipNumTxt = (TextView) memberView.findViewById(R.id.tipNumTxt);
                dissolveRltCreator = (RelativeLayout)memberView.findViewById(R.id.dissolveRltCreator);
                // Here dissolving goes through the controller panel's dissolveRlt, so the creator
                // panel's own dissolve row is hidden.
                dissolveRltCreator.setVisibility(View.GONE);
                sponsorManagerRlt = (RelativeLayout) memberView.findViewById(R.id.sponsorManagerRlt);
                sponsorManagerRlt.setOnClickListener(this);

                //如果申请审核通过，则点击申请审核通过按钮时让此按钮gone
                reviewPassRlt =  (RelativeLayout)creatorView1.findViewById(R.id.reviewPassRlt);
                dissolveRlt = (RelativeLayout)creatorView1.findViewById(R.id.dissolveRlt);
                if("runing".equals(status)){
                    reviewPassRlt.setVisibility(View.GONE);
                }
                reviewPassRlt.setOnClickListener(this);
                dissolveRlt.setOnClickListener(this);
                applyRlt.setOnClickListener(this);
                memberManagerRlt.setOnClickListener(this);
                releaseNoticeRlt.setOnClickListener(this);
                releaseActiveRlt.setOnClickListener(this);
                activeManagerOfflineRlt.setOnClickListener(this);
                activeManageronlineRlt.setOnClickListener(this);
                clubDataRlt.setOnClickListener(this);
                break;
            default:
                break;

        }
    }
    /**
     * Sends a group verify request with is_pass 1; dissolveClubEvent uses the same obj and act
     * with is_pass 0.
     */
    public void reviewClubApply(){
        RequestParams params = new RequestParams();
        params.put("obj","group");
        params.put("act","verify");
        params.put("group_id",group_id);
        params.put("is_pass",1);
        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {
            @Override
            public void onSucess(Response response) {
                // An error shows the server's message; a non-error response whose status is not
                // "success" does nothing.
                SuccessResponse success = SuccessResponse.praseJson((JSONObject) response.getData(), SuccessResponse.class);
                if (success.isError()) {
                    ToastUtils.show(mContext, success.getUstr());
                } else if ("success".equals(success.getStatus())) {
                    ToastUtils.show(mContext, R.string.ass_clubReviewPass);
                    // Hiding the row keeps the already-passed review from being sent again while
                    // this screen stays open.
                    reviewPassRlt.setVisibility(View.GONE);
                    ClubAdminActivity1.this.refreshEvent = new RefreshEvent();
                    refreshEvent.setRefreshClubInfo(true);
                    refreshEvent.setRefreshMyClub(true);
                    // closeAdmin is not set, so this activity's own RefreshEvent handler leaves
                    // the screen open.
                    TalneRio.getInstance().post(refreshEvent);
                }
            }

            @Override
            public void onFail(Status status) {
                ToastUtils.show(mContext, status.getMsg());
            }
        });
    }
    /**
     * ruleType 1 is skipped, and tipNumTxt is null whenever the chosen panel did not assign it.
     * Example: 42 shows "42", 150 shows "99+", and 0 or below hides the badge and clears its text.
     */
    public void setTipNumTxt(){
        if(ruleType==0||ruleType==2||ruleType==3) {
            if (tipNumTxt != null) {
                if (applyMembersCount > 0) {
                    tipNumTxt.setVisibility(View.VISIBLE);
                    tipNumTxt.setText(String.valueOf(applyMembersCount));
                    if (applyMembersCount > 99) {
                        tipNumTxt.setText(String.valueOf(99) + "+");
                    }
                } else {
                    tipNumTxt.setVisibility(View.GONE);
                    tipNumTxt.setText("");
                }
            }
        }
    }
    /**
     * On success, posts an event with refreshMyClub, closeClubInfo and refreshPInfo set, deletes
     * the group's chat record through ImsHelper, and finishes; unlike the other handlers, it
     * toasts a failure message for a non-success status.
     */
    public void dissolveClubEvent(){
        RequestParams params = new RequestParams();
        params.put("obj","group");
        params.put("act","verify");
        params.put("group_id",group_id);
        params.put("is_pass",0);
        Request request = new Request(null, params);
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {
            @Override
            public void onSucess(Response response) {
                SuccessResponse sResponse = SuccessResponse.praseJson((JSONObject) response.getData(), SuccessResponse.class);
                if (sResponse.isError()) {
                    ToastUtils.show(mContext, sResponse.getUstr());
                } else if ("success".equals(sResponse.getStatus())) {

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setRefreshMyClub(true);
                    refreshEvent.setCloseClubInfo(true);
                    refreshEvent.setRefreshPInfo(true);
                    TalneRio.getInstance().post(refreshEvent);
                    ToastUtils.show(mContext, R.string.ass_dissolveClubSuccess);
                    ImsHelper.deleteChatRecord(group_id);
                    finish();
                }else{
                    ToastUtils.show(mContext, R.string.ass_dissolveClubFail);
                }
            }

            @Override
            public void onFail(Status status) {
                ToastUtils.show(mContext, status.getMsg());
            }
        });

    }
    /**
     * The current user is read from GlobalHelper here rather than from mCurUser; if it is null,
     * the request goes out without person_id.
     */
    public void exitClubClick() {
        User user = GlobalHelper.getInstance().getCurUser();
        RequestParams params = new RequestParams();
        params.put("obj","person");
        params.put("act","group_del");
        params.put("group_id",group_id);
        if (user != null) {
            String person_id = user.get_id();
            params.put("person_id",person_id);
        }

        Request request = new Request(null, params);
        // On success, mirrors the dissolve handler: posts the refresh event, deletes the group's
        // chat record and closes the screen.
        mRequestClient.post(request, new ResponseHandler<JSONObject>() {
            @Override
            public void onSucess(Response response) {
                SuccessResponse success = SuccessResponse.praseJson((JSONObject) response.getData(), SuccessResponse.class);
                if (success.isError()) {
                    ToastUtils.show(mContext, success.getUstr());
                } else if ("success".equals(success.getStatus())) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setCloseClubInfo(true);
                    refreshEvent.setRefreshMyClub(true);
                    refreshEvent.setRefreshPInfo(true);
                    TalneRio.getInstance().post(refreshEvent);
                    ToastUtils.show(mContext, R.string.ass_exitSuccess);
                    ImsHelper.deleteChatRecord(group_id);
                    finish();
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
        // Unregistering before super.onDestroy stops bus events from reaching this activity once
        // it is torn down.
        unRegisterBusEvent();
        super.onDestroy();
    }
    public void onEventMainThread(ApplyHandleEvent event) {
        // Example: 5 pending minus an event reporting 2 leaves 3; a count at or below 0 hides the
        // badge.
        applyMembersCount -= event.getApplyNum();
        setTipNumTxt();
    }
    public void onEventMainThread(RefreshEvent event) {
        // ClubDataEditActivity posts closeAdmin after a successful edit, so this screen closes
        // along with it.
        if (event.isCloseAdmin()) {
            finish();
        }

    }
    /**
     * Used for ruleType 0; wires only the member layout's apply and exit rows and takes its badge
     * view.
     */
    public void addMemberPanel(){
        View memberView = LayoutInflater.from(this).inflate(R.layout.layout_assoc_admin_member, null);
        mainLlt.addView(memberView);
        applyRlt = (RelativeLayout)memberView.findViewById(R.id.applyRlt);
        exitClubRlt = (RelativeLayout)memberView.findViewById(R.id.exitClubRlt);
        tipNumTxt = (TextView)memberView.findViewById(R.id.tipNumTxt);
        applyRlt.setOnClickListener(this);
        exitClubRlt.setOnClickListener(this);
    }
    /**
     * In all three confirmation dialogs, the right button sends the request and the left button's
     * handler does nothing.
     */
    public void exitClubEvent(){
        WarningDialog exitClubDialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {
            @Override
            public void OnRightClick() {
                exitClubClick();
            }

            @Override
            public void OnLeftClick() {

            }
        });
        exitClubDialog.setMsg(getString(R.string.ass_exitClubDialogLabel));
        exitClubDialog.show();
    }
    public void dissolveEvent(){
        WarningDialog dialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {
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
    public void reviewPassEvent(){
        WarningDialog reviewPassDialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {
            @Override
            public void OnRightClick() {
                reviewClubApply();
            }

            @Override
            public void OnLeftClick() {

            }
        });
        reviewPassDialog.setMsg(getString(R.string.ass_reviewClubDialogLabel));
        reviewPassDialog.show();
    }
}
