/*
 * Registration form for an activity. It prefills the name and phone from the current user and
 * validates the input when the title bar's right button is pressed. It then fills an
 * ActApplyRequest and sends it through the activity manager. The outcome arrives as a RegResult
 * event on the main thread: success closes the page and failure shows a toast. registerBusEvent
 * runs first in init so that this result can be received.
 */
package com.nd.tq.association.ui.activity.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.RegResult;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.publish.ActApplyRequest;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * @descrip 报名添加表单
 */

public class ActFillFormPager extends BaseActivity  implements View.OnClickListener {

    private ActivityMgr mActMgr;
    private ActApplyRequest mRequest;
    private User mUser;

    private TitleBarView mTitleBar;

    private EditText mFillName;
    private EditText mFillPhone;
    private EditText mFillExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.pager_activity_fill_form);
        init();

    }

    private void init (){
        registerBusEvent ();
        mActMgr = ActivityMgr.getInstance(mAppContext);
        mUser = mHelper.getCurUser();
        if(mRequest == null){
            mRequest = new ActApplyRequest();
        }

        // getExtras() is not null-checked, so the page must be started with an actId extra.
        mRequest.setActId(getIntent().getExtras().getString("actId"));

        initViews();
    }

    private void initViews () {
        mTitleBar = (TitleBarView) findViewById (R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_activityFillForm),
                getString(R.string.btn_commit),
                this, true);

        mFillName = (EditText) findViewById(R.id.act_fill_name);
        mFillPhone = (EditText) findViewById(R.id.act_fill_phone);
        mFillExperience = (EditText) findViewById(R.id.act_fill_experience);

        // mUser is set from mHelper in init before this runs, and its real name and phone become
        // the editable defaults.
        mFillName.setText(mUser.getRealName());
        mFillPhone.setText(mUser.getPhoneNo());
    }

    private void commentFill() {
        // The trimmed fields are checked first, so input made only of whitespace is rejected here
        // before isCanApply runs.
        if(TextUtils.isEmpty(mFillName.getText().toString().trim())){
            ToastUtils.show(this, "请填写姓名~");
        }else if(TextUtils.isEmpty(mFillPhone.getText().toString().trim())){
            ToastUtils.show(this, "请填写手机~");
        }else if (isCanApply()) {
            mActMgr.applayOnlineActivity(mRequest);
        }
    }

    /**
     * Returns true only after copying the form into mRequest, and a false return means no request
     * is sent.
     */
    protected boolean isCanApply () {
        // The name is not trimmed here, so surrounding spaces are sent as typed.
        String name = mFillName.getText().toString();
        String phone = mFillPhone.getText().toString().trim();
        String exp = mFillExperience.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.actApply_nameIsEmpty);
        }else if (TextUtils.isEmpty(phone)){
            ToastUtils.show(this, R.string.actApply_phoneIsEmpty);
        }else {
            // The profession field is filled with the user's school name, so the current user must
            // have a school set.
            mRequest.setPerson_id(mUser.get_id());
            mRequest.setProfession(mUser.getSchool().getSchoolName());
            mRequest.setName(name);
            mRequest.setPhone(phone);
            mRequest.setDescribe(exp);

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.common_title_rightview:
                // the page closes once the registration result arrives
                commentFill();
                break;

            default:
                break;
        }
    }

    /**
     * Any RegResult event reaching this page is handled, with no check of which activity it
     * belongs to.
     */
    public void onEventMainThread (RegResult event) {
        if (event.isError()) {
            ToastUtils.show(this, R.string.actDetail_RegFail);
        }else {
            finish();
        }
    }
}
