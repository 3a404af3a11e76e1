/*
 * Opened from the admin screen's club-data row, this screen edits a club's slogan and introduction
 * and sends them as a group update request for the group_id extra. requestData requires both
 * fields to be non-empty before posting. When the server returns status "success", it posts a
 * RefreshEvent with refreshClubInfo and closeAdmin set, so a listening ClubAdminActivity1 finishes
 * too, then closes this screen.
 */
package com.nd.tq.association.ui.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class ClubDataEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText sloganEdt, introduceEdt;
    private Button submitBtn;
    private TitleBarView mTitleBar;
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_club_edit);
        initViews();
    }


    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.ass_adminTitle), this);
        sloganEdt = (EditText) findViewById(R.id.sloganEdt);
        introduceEdt = (EditText) findViewById(R.id.introduceEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // The id is read only once the views are bound; a missing extra leaves it null, and the
        // request is still sent.
        group_id = getIntent().getStringExtra("group_id");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                requestData();
                break;
            case R.id.common_title_leftview:
                finish();
                break;
            default:
                break;
        }

    }

    public void requestData() {
        String slogan = sloganEdt.getText().toString();
        // The slogan is checked first, so when both fields are blank only the slogan prompt is
        // shown; no request is made until both have text.
        if (TextUtils.isEmpty(slogan)) {
            ToastUtils.show(mContext, R.string.ass_inputSlogan);
        } else {
            String introduce = introduceEdt.getText().toString();
            if (TextUtils.isEmpty(introduce)) {
                ToastUtils.show(mContext, R.string.ass_inputRecommend);
            } else {
                RequestParams params = new RequestParams();
                params.put("obj", "group");
                params.put("act", "update");
                params.put("group_id", group_id);
                params.put("slogan", slogan);
                params.put("introduce", introduce);
                Request request = new Request(null, params);
                mRequestClient.post(request, new ResponseHandler<JSONObject>() {
                    @Override
                    public void onSucess(Response response) {
                        JSONObject data = (JSONObject) response.getData();
                        Log.i("info", data.toString());
                        // An error shows the server's message; a non-error response whose status
                        // is not "success" gives no feedback and leaves the screen open.
                        SuccessResponse cResponse = SuccessResponse.praseJson(data, SuccessResponse.class);
                        if (cResponse.isError()) {
                            ToastUtils.show(mContext, cResponse.getUstr());
                        } else if ("success".equals(cResponse.getStatus())) {
                            ToastUtils.show(mContext, R.string.ass_clubDataEditSuccess);
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setRefreshClubInfo(true);
                            refreshEvent.setCloseAdmin(true);
                            TalneRio.getInstance().post(refreshEvent);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Status status) {
                        // Failures are logged and shown as a toast, and the screen stays open with
                        // the entered text so the user can retry.
                        Log.i("association", status.getMsg());
                        ToastUtils.show(ClubDataEditActivity.this, status.getMsg());
                    }
                });

            }

        }
    }
}
