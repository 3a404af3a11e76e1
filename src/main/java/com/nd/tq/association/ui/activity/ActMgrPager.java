/*
 * Management menu for a single activity, built from the ActivityDetail passed as "actDetail" in
 * the intent. showView and the two update methods decide which entries appear, based on the
 * current user's role (manager or creator) and the activity's status, recommend and sponsor flags.
 * Approve, delete and recommend call ActivityMgr behind a loading dialog. Their results return as
 * bus events that refresh the screen and may post follow-up events for other screens. Registration
 * and editing forward this screen's own intent, so updateDetailExtras keeps its actDetail current
 * after each change.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.DeleteResult;
import com.nd.tq.association.core.activity.model.PassResult;
import com.nd.tq.association.core.activity.model.RecommendResult;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.ActRecommendEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.publish.ActEditPager;
import com.nd.tq.association.ui.activity.sponsor.SponsorApplyPager;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.talnerio.TalneRio;

public class ActMgrPager extends BaseActivity implements View.OnClickListener {
    
    private TitleBarView  mTitleBar;
    
    private ActivityMgr   mActMgr;
    
    /**
     * Snapshot of the activity read from the intent; the result handlers change it in place or
     * replace it, and write it back with updateDetailExtras.
     */
    private ActivityDetail mDetail;
    
    private View           mRegMenu;
    
    private View           mEditMenu;
    
    private View           mPassMenu;
    
    private View           mDeleteMenu;
    
    private View           mRecommendMenu;
    
    private TextView       mRecommendText;
    
    private TextView       mRegNumText;
    
    private View           mSponsorMenu;
    
    private TextView       mSponsorStatus;
    
    private User           mUser;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_manager);
        registerBusEvent();
        
        final Bundle bundle = getIntent().getExtras();
        // Without extras or an actDetail, initViews never runs, so no entry is wired and the
        // screen shows only its layout.
        if (bundle != null) {
            mDetail = (ActivityDetail) bundle.getSerializable("actDetail");
            mActMgr = ActivityMgr.getInstance(mAppContext);
            mUser = mHelper.getCurUser();
            if (mDetail != null) {
                initViews();
            }
        }
    }
    
    private void initViews() {
        
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView("活动管理", this);
        mRegMenu = findViewById(R.id.actMgr_reg);
        mEditMenu = findViewById(R.id.actMgr_edit);
        mPassMenu = findViewById(R.id.actMgr_checkPass);
        mDeleteMenu = findViewById(R.id.actMgr_delete);
        mRecommendMenu = findViewById(R.id.actMgr_recommend);
        mRecommendText = (TextView) findViewById(R.id.actMgr_recommendText);
        mRegNumText = (TextView) findViewById(R.id.actMgr_regNum);
        mSponsorMenu = findViewById(R.id.actMgr_apply_sponsor);
        mSponsorStatus = (TextView) findViewById(R.id.actMgr_sponsor_status);
        mRegMenu.setOnClickListener(this);
        mEditMenu.setOnClickListener(this);
        mPassMenu.setOnClickListener(this);
        mDeleteMenu.setOnClickListener(this);
        mRecommendMenu.setOnClickListener(this);
        mSponsorMenu.setOnClickListener(this);
        showView();
    }
    
    private void showView() {
        
        // The registration entry shows only for the creator, while the activity is neither ended
        // nor both under review and ended.
        if (mUser.isActCreator(mDetail.getCreatorId())) {
            if (!mDetail.isEnd() 
                    && !mDetail.isCheckingAndEnd()
                    ) {
                mRegMenu.setVisibility(View.VISIBLE);
                if (mDetail.getApply_count() > 0) {
                    mRegNumText.setVisibility(View.VISIBLE);
                    // The count is turned into a string first, because TextView.setText(int) would
                    // read 5 as a resource id rather than the text "5".
                    mRegNumText.setText("" + mDetail.getApply_count());
                }
                else {
                    mRegNumText.setVisibility(View.GONE);
                }
            }
        }
        // Managers can always edit; the creator can edit only until the activity ends.
        if (mUser.isManager() || (mUser.isActCreator(mDetail.getCreatorId()) && (!mDetail.isEnd()))) {
            mEditMenu.setVisibility(View.VISIBLE);
        }
        // Approval is offered only to managers, and only while the activity is under review,
        // whether ended or not.
        if (mUser.isManager()
               && (mDetail.isChecking()
                    || mDetail.isCheckingAndEnd())) {
            mPassMenu.setVisibility(View.VISIBLE);
        }
        // Delete is shown to anyone who reaches this screen.
        mDeleteMenu.setVisibility(View.VISIBLE);
        updateRcommendMenu();
        updateSponsorMenu();
    }
    
    @Override
    public void onClick(final View v) {
        
        final int id = v.getId();
        switch (id) {
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.actMgr_reg:
                handleOnRegClick();
                break;
            case R.id.actMgr_edit:
                handleEdit();
                break;
            case R.id.actMgr_apply_sponsor:
                handleApplySonsor();
                break;
            case R.id.actMgr_checkPass:
                handleCheckPass();
                break;
            case R.id.actMgr_delete:
                handleDelete();
                break;
            case R.id.actMgr_recommend:
                handleRecommend();
                break;
        }
    }
    
    private void handleOnRegClick() {
        
        // Reuses this screen's own intent, so the member list receives the same extras, including
        // the latest actDetail written by updateDetailExtras.
        Intent intent = getIntent();
        intent.setClass(this, ActMemberListPager.class);
        startActivity(intent);
    }
    
    private void handleEdit() {
        
        // As with registration, the editor receives this screen's current extras.
        Intent intent = getIntent();
        intent.setClass(this, ActEditPager.class);
        startActivity(intent);
    }
    
    private void handleCheckPass() {
        
        String msg = "你确定要审核通过此活动吗？";
        // Nothing is sent until the right button is pressed; the result arrives as a PassResult
        // event.
        WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {
            
            @Override
            public void OnRightClick() {
                
                mLoadDialog.show();
                mActMgr.passActivity(mDetail.get_id());
            }
            
            @Override
            public void OnLeftClick() {
                
            }
        });
        dialog.show();
        dialog.setMsg(msg);
    }
    
    private void handleDelete() {
        
        String msg = "你确定要删除此活动吗？";
        // Deletion also waits for the right button and completes through a DeleteResult event.
        WarningDialog dialog = new WarningDialog(this, new WarningDialog.OnWaningDialogListener() {
            
            @Override
            public void OnRightClick() {
                
                mLoadDialog.show();
                mActMgr.deleteActivity(mDetail.get_id());
            }
            
            @Override
            public void OnLeftClick() {
                
            }
        });
        dialog.show();
        dialog.setMsg(msg);
    }
    
    private void handleRecommend() {
        
        // Toggles without confirmation: the current recommend flag picks cancel or set, and the
        // RecommendResult event reports which one it was.
        mLoadDialog.show();
        if (mDetail.isRecommend()) {
            mActMgr.cancelRecommendActivity(mDetail.get_id());
        }
        else {
            mActMgr.recommendActivity(mDetail.get_id());
        }
    }
    
    private void handleApplySonsor() {
        // Only the activity id goes to the sponsor form, not the rest of this screen's extras.
        Intent intent = new Intent(this, SponsorApplyPager.class);
        Bundle bundle = new Bundle();
        bundle.putString("actId", mDetail.get_id());
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    public void onEventMainThread(final PassResult result) {
        
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(mContext, result.getUstr());
        }
        else {
            ToastUtils.show(mContext, R.string.actMgr_checkSuccess);
            // An activity under review becomes "runing"; one that was under review and had already
            // ended becomes "end".
            if (mDetail.isChecking()) {
                mDetail.setStatus("runing");
            } else {
                mDetail.setStatus("end");
            }
            // The pass entry hides and the intent is updated. The recommend and sponsor menus are
            // recomputed because both depend on the status, and the bus event then carries the new
            // status to other screens.
            mPassMenu.setVisibility(View.GONE);
            updateDetailExtras(mDetail);
            updateRcommendMenu();
            updateSponsorMenu();
            TalneRio.getInstance().post(new ActPassEvent(mDetail.get_id(), mDetail.getStatus()));
        }
    }
    
    public void onEventMainThread(final DeleteResult result) {
        
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(mContext, result.getUstr());
        }
        else {
            // On success the deletion is posted on the bus and this screen closes.
            ToastUtils.show(mContext, "活动删除成功");
            TalneRio.getInstance().post(new ActDeleteEvent(mDetail.get_id()));
            finish();
        }
    }
    
    public void onEventMainThread(final RecommendResult result) {
        
        mLoadDialog.dismiss();
        // isSet tells a set result from a cancel result; both branches show the server message on
        // error, and otherwise update the flag and the menu label.
        if (result.isSet()) {
            if (result.isError()) {
                ToastUtils.show(mContext, result.getUstr());
            }
            else {
                ToastUtils.show(mContext, R.string.actMgr_recommendSuccess);
                mDetail.setRecommend(ApiCode.ACT_RECOMMEND_SET);
                mRecommendText.setText(getString(R.string.actMgr_cancelRecommend));
            }
        }
        else {
            if (result.isError()) {
                ToastUtils.show(mContext, result.getUstr());
            }
            else {
                ToastUtils.show(mContext, R.string.actMgr_cancelRecommendSuccess);
                mDetail.setRecommend(ApiCode.ACT_RECOMMEND_CANCEL);
                // Only a successful cancel is posted on the bus, with false.
                TalneRio.getInstance().post(new ActRecommendEvent(mDetail.get_id(), false));
                mRecommendText.setText(getString(R.string.actMgr_setRecommend));
            }
        }
    }
    
    public void onEventMainThread(final ActEditEvent event) {
        
        if (mDetail != null) {
            String id = event.getId();
            ActivityDetail newDetail = event.getResult().getEvent();
            // Events for other activities are ignored; a matching edit replaces mDetail and the
            // intent's copy of it.
            if (!TextUtils.isEmpty(id) && id.equals(mDetail.get_id())) {
                mDetail = newDetail;
                updateDetailExtras(mDetail);
            }
        }
    }
    
    public void onEventMainThread(final SponsorStatusEvent event) {
        
        if (mDetail != null) {
            String id = event.getId();
            // Same id check as for edits; the sponsor entry is redrawn before the new status is
            // stored in the intent.
            if (!TextUtils.isEmpty(id) && mDetail.get_id().equals(id)) {
                mDetail.setSponsor_status(event.getStatus());
                updateSponsorMenu();
                updateDetailExtras(mDetail);
            }
        }
    }
    
    private void updateDetailExtras(ActivityDetail detail) {
        // Writes the detail back into this screen's intent so later launches from handleOnRegClick
        // and handleEdit carry it.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("actDetail", detail);
        getIntent().putExtras(bundle);
    }
    
    private void updateRcommendMenu() {
        // Recommend is offered only to managers, and only once the activity is out of review; the
        // label follows the current flag.
        if (mUser.isManager() && (!mDetail.isChecking() && !mDetail.isCheckingAndEnd())) {
            mRecommendMenu.setVisibility(View.VISIBLE);
            if (mDetail.isRecommend()) {
                mRecommendText.setText(getString(R.string.actMgr_cancelRecommend));
            }
            else {
                mRecommendText.setText(getString(R.string.actMgr_setRecommend));
            }
        } else {
            mRecommendMenu.setVisibility(View.GONE);
        }
    }
    
    private void updateSponsorMenu() {
        // The sponsor entry is for the creator of an approved activity.
        if (mUser.isActCreator(mDetail.getCreatorId())
                && mDetail.isCheckPass()) {
            mSponsorMenu.setVisibility(View.VISIBLE);
            // A submitted application or a granted sponsorship blocks a new application; a failed
            // one shows its status and can be tried again.
            if (mDetail.isAppySponsor()) {
                mSponsorStatus.setText("已提交");
                mSponsorMenu.setClickable(false);
            }
            else if (mDetail.isGetSponsor()) {
                mSponsorStatus.setText("已获得赞助");
                mSponsorMenu.setClickable(false);
            }
            else if (mDetail.isGetSponsorFail()){
                mSponsorStatus.setText("未获得赞助");
                mSponsorMenu.setClickable(true);
            }
            else {
                // With none of these sponsor states the entry stays clickable and its status text
                // is left as it was.
                mSponsorMenu.setClickable(true);
            }
        } else {
            mSponsorMenu.setVisibility(View.GONE);
        }
    }
    
}
