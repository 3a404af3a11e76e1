/*
 * Shows one applicant's reason, nickname and avatar from a serialized ApplyListBean passed in the
 * intent, and lets the reviewer approve, reject or notify them, or open their profile. Approve and
 * reject first ask for confirmation in a WarningDialog, and only the dialog's right button calls
 * doReviewApply, which posts a persons_verify request for this single person in group_id. A reply
 * with a positive person_count posts events through TalneRio, returns RESULT_OK and closes; errors
 * and failures only show a toast. The notify path sends the same id, as a one-element JSON array
 * string, to ReleaseNoticeActivity.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 我创建的俱乐部——申请信息列表——查看申请信息
 *
 */
public class ApplyReviewInfoActivity extends BaseActivity implements OnClickListener {
	
	private TitleBarView mTitleBar;
	private TextView applyEdt,nickName;
	private ApplyListBean applyListBean;
	private CircleImageView pic;
	private String group_id;
	private Button noticeBtn,refuseBtn,throughBtn;
	private RelativeLayout picRlt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reviewinfo);
		
		initViews();
	}

	private void initViews() {
		mTitleBar =(TitleBarView)findViewById(R.id.titlebar); 
		// The left title view still reaches onClick, where common_title_leftview closes the
		// screen.
		mTitleBar.setView(getString(R.string.ass_reviewInfo), this);
		
		noticeBtn=(Button)findViewById(R.id.noticeBtn);
		refuseBtn=(Button)findViewById(R.id.refuseBtn);
		throughBtn=(Button)findViewById(R.id.throughBtn);
		noticeBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
		throughBtn.setOnClickListener(this);
		
		applyEdt = (TextView)findViewById(R.id.applyEdt);
		pic = (CircleImageView)findViewById(R.id.pic);
		nickName = (TextView)findViewById(R.id.nickName);
		
		picRlt = (RelativeLayout)findViewById(R.id.picRlt);
		picRlt.setOnClickListener(this);
		
		// The intent must carry "person" as an ApplyListBean, because the lines below read it at
		// once in onCreate.
		applyListBean = (ApplyListBean)getIntent().getSerializableExtra("person");
		group_id = getIntent().getStringExtra("group_id");
		
		applyEdt.setText(applyListBean.getApply_reason());
		nickName.setText(applyListBean.getNick());
		
		// The avatar URL is the server download path with the bean's image path appended, built
		// the same way as in the list adapter.
		String url = GlobalHelper.getInstance().getServer().getDownload_path();
		ImageLoader.getInstance().displayImage(url+applyListBean.getImage(),pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.throughBtn: //通过
			submitThrough(1);
			break;
		case R.id.refuseBtn: //拒绝
			submitThrough(2);
			break;
		case R.id.noticeBtn:  //通知
			run2Notice();
			break;
		case R.id.picRlt: //跳转到人员信息
			run2PersonInfo();
			break;
		case R.id.common_title_leftview:
			finish();
			break;
		}
	}

	/**
	 * Opens the same profile screen, with witchFrom 1, that the list adapter opens when ruleType
	 * is 0.
	 */
	public void run2PersonInfo(){
		Intent i = new Intent(this, MemberInfoActivity.class);
		i.putExtra("witchFrom", 1);
		i.putExtra("person_id", applyListBean.get_id());
		startActivity(i);	
	}
	public ApplyListBean getApplyListBean() {
		return applyListBean;
	}

	/**
	 * Replacing the bean after onCreate changes the id used by later review and notice calls, but
	 * not the text already shown.
	 */
	public void setApplyListBean(ApplyListBean applyListBean) {
		this.applyListBean = applyListBean;
	}

	/**
	 * 批准、拒绝申请
	 * @param isPass  1批准,2拒绝
	 */
	private void submitThrough(final int isPass){
		// With no bean set, approve and reject do nothing: no dialog appears.
		if(applyListBean!=null){
			WarningDialog dialog;
			// The left button does nothing, so dismissing there sends no request; isPass is
			// captured for the right button's call.
			dialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {
				
				@Override
				public void OnRightClick() {
					doReviewApply(isPass);
				}
				
				@Override
				public void OnLeftClick() {
					
				}
			});
			// Any value other than 1 gets the refusal text; onClick only passes 1 or 2.
			if(isPass==1){
				dialog.setMsg(getString(R.string.ass_passApplyMemberDialogLabel));
			}else{
				dialog.setMsg(getString(R.string.ass_refuseApplyMemberDialogLabel));
			}
			dialog.show();
		}
	}
	
	/**
	 * 批准拒绝申请加入俱乐部接口
	 * @param isPass  1批准,2拒绝
	 */
	public void doReviewApply(final int isPass) {
	    // person_ids is always a JSON array, here with exactly one element: this applicant's id.
	    JSONArray array = new JSONArray();
	    array.put(applyListBean.get_id());
	    
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "persons_verify");
		params.put("group_id", group_id);
		params.put("person_ids", array);
		// is_pass carries the 1 or 2 code chosen by the button.
		params.put("is_pass", isPass);
		
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ApplyMemberResponse successResponse = ApplyMemberResponse.praseJson((JSONObject)response.getData(), ApplyMemberResponse.class);
				if(successResponse.isError()){
					ToastUtils.show(mContext, successResponse.getUstr());
				}else{
					// A count of zero or less counts as nothing processed: no toast, no events,
					// and the screen stays open.
					if(successResponse.getPerson_count()>0){
						if(isPass==1){ //批准
							//通知刷新俱乐部信息
							RefreshEvent refreshEvent = new RefreshEvent();
							// Only an approval flags club info and my-club data for refresh; a
							// rejection posts no RefreshEvent.
							refreshEvent.setRefreshClubInfo(true);
							refreshEvent.setRefreshMyClub(true);
							TalneRio.getInstance().post(refreshEvent);
							ToastUtils.show(mContext, R.string.ass_clubApplyPass);
						}else{
							ToastUtils.show(mContext, R.string.ass_clubApplyRefuse);
						}
						// The returned person_count is passed on as applyNum in an
						// ApplyHandleEvent for both approval and rejection.
						int applyNum = successResponse.getPerson_count();
						//通知刷新申请人数
						ApplyHandleEvent event = new ApplyHandleEvent();
						event.setApplyNum(applyNum);
						TalneRio.getInstance().post(event);
						// RESULT_OK goes back to the screen that started this one for result, such
						// as the adapter's APPLY_REVIEW_REQ launch.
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
	
	/**
	 * 通知申请人
	 */
	private void run2Notice(){
		// Builds the same one-element array as doReviewApply but passes it as a string extra, with
		// releaseType 2 and the group id under the "_id" key.
		JSONArray array = new JSONArray();
		array.put(applyListBean.get_id());
		Intent releaseNoticeIntent = new Intent(ApplyReviewInfoActivity.this,
				ReleaseNoticeActivity.class);
		releaseNoticeIntent.putExtra("releaseType", 2);
		releaseNoticeIntent.putExtra("person_ids", array.toString());
		releaseNoticeIntent.putExtra("_id", group_id);
		startActivity(releaseNoticeIntent);
	}
}
