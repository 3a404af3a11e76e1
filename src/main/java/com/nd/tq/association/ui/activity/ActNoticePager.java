/*
 * Screen for sending a notice to the members chosen for an activity. It reads the activity id and
 * the recipient list from the extras. It checks that the trimmed title and content are both
 * non-empty. It then shows a loading dialog and asks ActivityMgr to send. The ActNoticeResult that
 * comes back over the bus closes the dialog. On error it shows the server message. On success it
 * shows a success toast and finishes.
 */
package com.nd.tq.association.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActNoticeResult;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

/**
 * 给选中的活动报名成员发通知（extras：actExtras、noticeList）
 */
public class ActNoticePager extends BaseActivity implements View.OnClickListener {

    private EditText mTitleEdit;
    private EditText mContentEdit;

    private ActivityMgr mActMgr;
    private String mActId;
    private List<String> mNoticeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_notice);
        // Registered in onCreate so that the ActNoticeResult for a notice sent from this screen
        // reaches onEventMainThread.
        registerBusEvent();
        mActMgr = ActivityMgr.getInstance(mAppContext);
        Bundle bundle = getIntent().getExtras();
        // With no extras, mActId and mNoticeList stay null and are passed that way to
        // noticeMembers.
        if (bundle != null) {
            ActExtras extras = (ActExtras) bundle.getSerializable("actExtras");
            if (extras != null) {
                mActId = extras.getActId();
            }
            mNoticeList = bundle.getStringArrayList("noticeList");
        }
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setView(getString(R.string.title_activityNotice), getString(R.string.btn_release), this, true);
        mTitleEdit = (EditText) findViewById(R.id.actNotice_title);
        mContentEdit = (EditText) findViewById(R.id.actNotice_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.common_title_rightview:
                handleNotice();
                break;
        }
    }

    private void handleNotice() {
        // Trimmed first, so a title made only of spaces counts as empty and is rejected.
        String title = mTitleEdit.getText().toString().trim();
        String content = mContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, R.string.actNotice_titleIsNull);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.actNotice_contentIsNull);
        } else {
            // Shown before the request. The dialog is dismissed in onEventMainThread on both the
            // success and the error path.
            mLoadDialog.show();
            mActMgr.noticeMembers(mActId, title, content, mNoticeList);
        }
    }

    /**
     * Runs on the main thread, so it can touch the dialog and show toasts.
     */
    public void onEventMainThread(ActNoticeResult result) {
        mLoadDialog.dismiss();
        if (result.isError()) {
            ToastUtils.show(this, result.getUstr());
        } else {
            ToastUtils.show(this, R.string.actNotice_noticeSuccess);
            // Only success closes the screen. On error the text stays in place so the user can
            // retry.
            finish();
        }
    }
}
