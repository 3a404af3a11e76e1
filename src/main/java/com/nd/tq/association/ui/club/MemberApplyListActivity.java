package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * Lists pending join applications for a group and lets users with ruleType 2 or 3 approve, refuse
 * or message the selected applicants.
 */
public class MemberApplyListActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBar;
	private ListView memberListView;
	private CheckBox allCheck;
	private boolean allCheckState = false;
	private Button throughBtn, refuseBtn, noticeBtn;
	private LinearLayout bottomBar;
	private ApplyMemberListAdapter<ApplyListBean> memberAdapter;
	private int ruleType = 0;
	private String group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_club_member_applylist);
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.ass_apply), this);
		memberListView = (ListView) findViewById(R.id.memberListView);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		throughBtn = (Button) findViewById(R.id.throughBtn);
		refuseBtn = (Button) findViewById(R.id.refuseBtn);
		noticeBtn = (Button) findViewById(R.id.noticeBtn);
		throughBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
		noticeBtn.setOnClickListener(this);
		allCheck = (CheckBox) findViewById(R.id.allCheck);
		allCheck.setOnClickListener(this);
		ruleType = getIntent().getIntExtra("ruleType", 0);
		group_id = getIntent().getStringExtra("group_id");
		// Only ruleType 2 or 3 gets the bottom action bar; every other value, including the
		// default 0, hides it.
		if (ruleType == 2 || ruleType == 3) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		requestData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allCheck:
			allCheckEvent();
			break;

		case R.id.throughBtn:
			// is_pass value 1 approves, 2 refuses; doReviewApply also branches on 1 for the
			// approve path.
			submitThrough(1); // 1通过
			break;
		case R.id.refuseBtn:
			submitThrough(2); // 2拒绝
			break;
		case R.id.noticeBtn:
			run2Notice();
			break;
		case R.id.common_title_leftview: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "get_apply_persons");
		params.put("group_id", group_id);
		Request request = new Request(null, params);
		mRequestClient.post(request,
				new ResponseHandler<JSONObject>() {

					@Override
					public void onSucess(Response response) {
						ApplyListResponse applyList = ApplyListResponse
								.praseJson((JSONObject) response.getData(),
										ApplyListResponse.class);
						if (applyList.isError()) {
							ToastUtils.show(mContext, applyList.getUstr());
						} else {
							// A new adapter is built on every load, so all checked marks are
							// cleared after each refresh.
							memberAdapter = new ApplyMemberListAdapter<ApplyListBean>(
									MemberApplyListActivity.this);
							memberAdapter.setRuleType(ruleType);
							memberAdapter.setGroup_id(group_id);
							memberAdapter.setList(applyList.getList());
							memberListView.setAdapter(memberAdapter);
							if (ruleType == 2 || ruleType == 3) {
								// Set after setAdapter; rows the list inflates before this call
								// keep the checkbox hidden until they are inflated again.
								memberAdapter.setDisplayChecked(true);
							} else {
								memberAdapter.setDisplayChecked(false);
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
	 * Toggles a local flag rather than reading the checkbox, so the flag and the beans can diverge
	 * from what the user sees after a reload.
	 */
	public void allCheckEvent() {
		// memberAdapter is only assigned after the first successful load; until then the box
		// keeps its state.
		if (memberAdapter == null) {
			allCheck.setChecked(allCheckState);
			return;
		}
		allCheckState = !allCheckState;
		allCheck.setChecked(allCheckState);
		List<ApplyListBean> list = memberAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(allCheckState);
		}
		memberAdapter.notifyDataSetChanged();
	}

	private void submitThrough(final int isPass) {
		// Empty list and empty selection get separate messages; nothing is sent without a
		// confirmed, non-empty id array.
		if (memberAdapter == null || memberAdapter.getList().size() <= 0) {
			ToastUtils.show(mContext, R.string.ass_noApply);
		} else {
			final JSONArray array = new JSONArray();
			for (ApplyListBean ab : memberAdapter.getList()) {
				if (ab.isChecked()) {
					array.put(ab.get_id());
				}
			}
			if (array.length() <= 0) {
				ToastUtils.show(mContext, R.string.ass_checkFirst);
			} else {

				WarningDialog dialog = new WarningDialog(mContext,
						(new WarningDialog.OnWaningDialogListener() {

							@Override
							public void OnRightClick() {
								// The request runs only when the dialog's right button is pressed;
								// the left button just dismisses.
								doReviewApply(array, isPass);
							}

							@Override
							public void OnLeftClick() {

							}
						}));
				if (isPass == 1) {
					dialog.setMsg(getString(R.string.ass_passApplyMemberDialogLabel));
				} else {
					dialog.setMsg(getString(R.string.ass_refuseApplyMemberDialogLabel));
				}
				dialog.show();
			}
		}
	}

	public void doReviewApply(final JSONArray array, final int isPass) {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "persons_verify");
		params.put("group_id", group_id);
		params.put("person_ids", array);
		params.put("is_pass", isPass);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				ApplyMemberResponse successResponse = ApplyMemberResponse
						.praseJson((JSONObject) response.getData(),
								ApplyMemberResponse.class);
				if (successResponse.isError()) {
					ToastUtils.show(mContext,
							successResponse.getUstr());
				} else {
					// A zero person count skips both the refresh event and the count event, but
					// the list is still reloaded.
					if (successResponse.getPerson_count() > 0) {
						if (isPass == 1) {
							// Only approvals post a RefreshEvent, since only they change club
							// membership.
							RefreshEvent refreshEvent = new RefreshEvent();
							refreshEvent.setRefreshClubInfo(true);
							refreshEvent.setRefreshMyClub(true);
							TalneRio.getInstance().post(refreshEvent);
							ToastUtils.show(mContext,
									R.string.ass_clubApplyPass);
						} else {
							ToastUtils.show(mContext,
									R.string.ass_clubApplyRefuse);
						}
						// The handled count is broadcast so other screens can lower their
						// pending-application badge.
						int applyNum = successResponse.getPerson_count();
						ApplyHandleEvent event = new ApplyHandleEvent();
						event.setApplyNum(applyNum);
						TalneRio.getInstance().post(event);
					}
					requestData();
				}
			}

			@Override
			public void onFail(Status status) {
				ToastUtils.show(mContext, status.getMsg());
			}

		});
	}

	/**
	 * Unlike the member list, this sends even when nothing is checked, passing an empty array
	 * string.
	 */
	private void run2Notice() {
		if (memberAdapter == null) {
			return;
		}
		JSONArray array = new JSONArray();
		for (ApplyListBean ab : memberAdapter.getList()) {
			if (ab.isChecked()) {
				array.put(ab.get_id());
			}
		}
		Intent releaseNoticeIntent = new Intent(this,
				ReleaseNoticeActivity.class);
		releaseNoticeIntent.putExtra("releaseType", 2);
		releaseNoticeIntent.putExtra("_id", group_id);
		releaseNoticeIntent.putExtra("person_ids", array.toString());
		startActivity(releaseNoticeIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The adapter opens the review screen with APPLY_REVIEW_REQ; its return triggers a reload.
		case ApplyMemberListAdapter.APPLY_REVIEW_REQ:
			requestData();
			break;
		default:
			break;
		}
	}

}
