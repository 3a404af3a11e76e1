/*
 * Validates a notice's title and body from two text views and posts them to the server as a group
 * announcement, either to a given list of member ids or to the whole group. Each release method
 * first calls hasInvalidInput, which copies the view text into the announce_titile and
 * announce_body fields and shows a toast when a field is empty. Only after that are the request
 * params built from those fields. Both methods send an asynchronous POST through the injected
 * request client. A reply whose status is "success" shows a toast and finishes the hosting
 * activity, while error replies or transport failures only show a message.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 发布通知工具类
 */

public class ReleaseNotice {

    /**
     * Used for every toast, and finished after a successful release, so it must be the screen that
     * hosts the two text views.
     */
    private Activity mContext;
    private TextView release_title;
    private TextView release_content;
    private IRequestClient mRequestClient;

    public ReleaseNotice(Activity context, IRequestClient requestClient,
            TextView release_title, TextView release_content) {
        super();
        this.release_title = release_title;
        this.release_content = release_content;
        this.mContext = context;
        this.mRequestClient = requestClient;
    }

    /**
     * Rewritten on every hasInvalidInput call and read only when params are built, so they hold
     * whatever text the views had at the last validation.
     */
    private String announce_titile;
    private String announce_body;

    /**
     * @Title: hasInvalidInput 
     * @Description: 校验
     * @param person_ids  成员json串
     * @return 如有未通过的校验，返回true
     */
    public boolean hasInvalidInput(JSONArray person_ids) {
        // True means a check failed and a toast was already shown; false means
        // both fields have text. person_ids is never read, so passing null is allowed.
        boolean flag = true;

        // Title and body are captured here into fields; the release methods send these fields, so
        // hasInvalidInput must run before any params are built.
        announce_titile = release_title.getText().toString();
        announce_body = release_content.getText().toString();

        if (TextUtils.isEmpty(announce_titile)) {
            ToastUtils.show(mContext, R.string.actNotice_titleIsNull);
        } else if (TextUtils.isEmpty(announce_body)) {
            ToastUtils.show(mContext, R.string.actNotice_contentIsNull);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * @Title: releaseNotice2Person 
     * @Description: 发布通知给指定人员
     * @param person_idsArray
     */
    public void releaseNotice2Person(JSONArray person_idsArray,
            String announce_person, String group_id) {
        // True means a toast was already shown and nothing is sent.
        boolean flag = hasInvalidInput(person_idsArray);
        if (!flag) {
            // An empty receiver list is refused here rather than in hasInvalidInput, because
            // releaseNotice2All passes null and has no list to check.
            if (person_idsArray.length() == 0) {
                ToastUtils.show(mContext, R.string.ass_noReciver);
                return;
            }
            // The key names, including the spelling announce_titile, are sent exactly as written,
            // so renaming one changes the request the server receives.
            RequestParams params = new RequestParams();
            params.put("obj", "group");
            params.put("act", "announceMut");
            params.put("person_ids", person_idsArray);
            params.put("announce_titile", announce_titile);
            params.put("announce_body", announce_body);
            // announce_person can be null; ReleaseNoticeActivity always passes null here.
            params.put("announce_person", announce_person);
            params.put("group_id", group_id);
            Request request = new Request(null, params);
            mRequestClient.post(request, new ResponseHandler<JSONObject>() {

                @Override
                public void onSucess(Response response) {
                    // An error reply shows the server's message. Otherwise the screen closes only
                    // when status equals "success" exactly, and any other status does nothing
                    // visible.
                    SuccessResponse sr = SuccessResponse.praseJson(
                            (JSONObject) response.getData(),
                            SuccessResponse.class);

                    if (sr.isError()) {
                        ToastUtils.show(mContext, sr.getUstr());
                    } else {
                        if ("success".equals(sr.getStatus())) {
                            ToastUtils.show(mContext,
                                    R.string.actNotice_noticeSuccess);
                            mContext.finish();
                        }
                    }
                }

                @Override
                public void onFail(Status status) {
                    // On a transport failure the activity stays open with the typed text, so the
                    // user can tap release again.
                    ToastUtils.show(mContext, status.getMsg());
                }
            });
        }
    }

    /**
     * @Title: releaseNotice2All 
     * @Description: 发布通知给所有人
     * @param group_id
     */
    public void releaseNotice2All(String group_id) {

        // Passing null is fine here because hasInvalidInput never reads its argument.
        boolean flag = hasInvalidInput(null);
        if (!flag) {
            RequestParams params = new RequestParams();
            params.put("obj", "group");
            // No person_ids or announce_person are sent here; the request names the recipients
            // only through group_id.
            params.put("act", "announce_All");
            params.put("group_id", group_id);
            params.put("announce_titile", announce_titile);
            params.put("announce_body", announce_body);
            Request request = new Request(null, params);
            mRequestClient.post(request, new ResponseHandler<JSONObject>() {

                @Override
                public void onSucess(Response response) {
                    SuccessResponse sr = SuccessResponse.praseJson(
                            (JSONObject) response.getData(),
                            SuccessResponse.class);

                    if (sr.isError()) {
                        ToastUtils.show(mContext, sr.getUstr());
                    } else {
                        if ("success".equals(sr.getStatus())) {
                            ToastUtils.show(mContext,
                                    R.string.actNotice_noticeSuccess);
                            mContext.finish();
                        }
                    }
                }

                @Override
                public void onFail(Status status) {
                    ToastUtils.show(mContext, status.getMsg());
                }
            });
        }
    }
}
