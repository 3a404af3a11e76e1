/*
 * Lets the user type a reason and send a request to join a group; the group and person ids come
 * from intent extras read once in initViews and are posted with the reason by submit. The title
 * bar's right view triggers submit and its left view closes the screen. On a "success" status it
 * shows a toast, returns RESULT_OK to the caller and finishes. Server errors and request failures
 * only show a toast and leave the screen open for another try.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 申请加入俱乐部
 *
 */
public class ApplyActivity extends BaseActivity implements OnClickListener {
	
	private TitleBarView mTitleBar;
	private Button submitBtn;
	private String group_id,person_id;
	private EditText inputEdt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_apply);
		
		initViews();
	}

	private void initViews() {
		mTitleBar =(TitleBarView)findViewById(R.id.titlebar);
		// Passing this as the listener is what routes the title bar's left and right views into
		// onClick below.
		mTitleBar.setView(getString(R.string.ass_apply), getString(R.string.btn_commit), this, true);
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		// A missing extra leaves the id null, and it is sent as read on every submit.
		group_id = getIntent().getStringExtra("group_id");
		person_id = getIntent().getStringExtra("person_id");
		
		inputEdt = (EditText)findViewById(R.id.inputEdt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			finish();
			break;
		case R.id.common_title_rightview:
			submit();
			break;
		}
	}

	private void submit() {
	    String reason = inputEdt.getText().toString();
	    // TextUtils.isEmpty catches both null and zero-length text, so an empty reason only shows
	    // a toast and sends nothing.
	    if(TextUtils.isEmpty(reason)){
	        ToastUtils.show(mContext, R.string.ass_inputReason);
	    }else{
	    	RequestParams params = new RequestParams();
			params.put("obj", "group");
			params.put("act", "person_apply");
			params.put("group_id", group_id);
			params.put("person_id", person_id);
			params.put("apply_reason", reason);
			
			Request request = new Request(null, params);
			mRequestClient.post(request, new ResponseHandler<JSONObject>() {
				@Override
				public void onSucess(Response response) {
					SuccessResponse apply = SuccessResponse.praseJson((JSONObject)response.getData(), SuccessResponse.class);
					// An error reply shows its user string; a non-error reply whose status is
					// anything other than "success" does nothing and leaves the screen open.
					if(apply.isError()){
						ToastUtils.show(mContext, apply.getUstr());
					}else{
						if("success".equals(apply.getStatus())){
							ToastUtils.show(mContext, R.string.ass_applyToastStr);
							// RESULT_OK tells the calling screen the application went through
							// before finish closes this one.
							setResult(Activity.RESULT_OK);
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
	}
}
