/*
 * Screen where the user types a notice title and body and publishes it through ReleaseNotice. The
 * intent supplies releaseType, the group _id and, for type 2, a JSON string of person ids. Type 0
 * closes the screen at once with a no-receiver toast. The title bar's right button calls release,
 * which wraps the current EditTexts in a new ReleaseNotice on each click.
 */
package com.nd.tq.association.ui.club;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.json.JSONArray;
import org.json.JSONException;

public class ReleaseNoticeActivity extends BaseActivity implements
        View.OnClickListener {

    private TitleBarView mTitleBar;

    private EditText release_title;
    private EditText release_content;

    /**
     * Only 1 and 2 lead to a request in release. Type 0 closes in initViews, and any other value
     * leaves the screen open while release sends nothing.
     */
    private int releaseType;//0,没有人选的单发；1，群发所有人；2，指定人发布

    private String _id;

    private JSONArray person_idsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_release_noti);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_releaseNotice),
                getString(R.string.btn_release), this, true);
        release_title = (EditText) findViewById(R.id.release_title);
        release_content = (EditText) findViewById(R.id.release_content);

        releaseType = getIntent().getIntExtra("releaseType", 0);
        _id = getIntent().getStringExtra("_id");
        if (releaseType == 2) {
            // Only type 2 needs the ids. For type 1, person_idsArray stays null and is never read.
            parseArray();
        } else if (releaseType == 0) {
            ToastUtils.show(this, R.string.ass_noReciver);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_title_leftview:
            finish();
            break;
        case R.id.common_title_rightview:
            release();
            break;
        default:
            break;
        }
    }

    private void release() {
        // mRequestClient comes from BaseActivity. A fresh helper per click is fine because the
        // helper keeps nothing between releases apart from the text it reads during validation.
        ReleaseNotice release = new ReleaseNotice(this, mRequestClient,
                release_title, release_content);
        if (releaseType == 1) {

            release.releaseNotice2All(_id);
        } else if (releaseType == 2) {
            release.releaseNotice2Person(person_idsArray, null, _id);
        }
    }

    /**
     * 
     * @Title: parseArray 
     * @Description: 解析person_ids
     */
    public void parseArray() {
        String person_ids = getIntent().getStringExtra("person_ids");
        try {
            // If parsing throws JSONException, the trace is printed and person_idsArray keeps its
            // previous value, which is null on a new screen.
            person_idsArray = new JSONArray(person_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
