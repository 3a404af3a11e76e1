/*
 * Shows the members of one group and, for ruleType 2 or 3, a bottom bar to select members, select
 * all, kick the selected ones after confirmation, or open a notice screen addressed to them.
 * initViews reads group_id and ruleType from the intent and calls requestData, which posts a
 * group/members request and builds a new adapter from a successful reply. Selection lives on each
 * MemberBean in the adapter's list, and getCheckedIds gathers the checked ids for both kick and
 * notice. After a successful kick the list is fetched again, a RefreshEvent is posted and the
 * group's chat records are deleted.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talnerio.TalneRio;

public class MemberListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TitleBarView mTitleBar;
	private ListView memberListView;
	private CheckBox allCheck;
	/**
	 * Select-all state kept apart from the members' flags; only allCheckEvent flips it, so
	 * unchecking single rows leaves it unchanged.
	 */
	private boolean allCheckState;
	private Button kickBtn, noticeBtn;
	private RelativeLayout bottomBar;
	/**
	 * Stays null until the first successful members response, which is why the selection methods
	 * test it first.
	 */
	private MemberAdapter<MemberBean> memberAdapter;
	private String group_id;
	/**
	 * Values 2 and 3 turn on the bottom bar and row checkboxes; any other value, including the
	 * default 0, shows a plain list.
	 */
	private int ruleType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_list);
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.ass_member), 0, this, true);
		memberListView = (ListView) findViewById(R.id.memberListView);
		kickBtn = (Button) findViewById(R.id.kickBtn);
		noticeBtn = (Button) findViewById(R.id.noticeBtn);
		allCheck = (CheckBox) findViewById(R.id.allCheck);
		bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
		kickBtn.setOnClickListener(this);
		noticeBtn.setOnClickListener(this);
		allCheck.setOnClickListener(this);
		memberListView.setOnItemClickListener(this);
		group_id = getIntent().getStringExtra("group_id");
		ruleType = getIntent().getIntExtra("ruleType", 0);
		if(ruleType == 2 || ruleType == 3) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.allCheck:
			allCheckEvent();
			break;
		case R.id.noticeBtn:
			run2Notice();
			break;
		case R.id.kickBtn:
			submitKick();
			break;
		case R.id.common_title_leftview: // 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Ignores positions outside the adapter's range, so the get call below cannot go out of
		// bounds.
		if(position < 0 ||  position >= memberAdapter.getCount()) return;
		Intent i = new Intent(this, MemberInfoActivity.class);
		i.putExtra("witchFrom", 1);
		i.putExtra("person_id", memberAdapter.getList().get(position).get_id());
		startActivity(i);
	}
	
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "members");
		params.put("group_id", group_id);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				// A reply flagged as an error carries its user-facing text in getUstr, which is
				// shown instead of the list.
				MemberResponse members = MemberResponse.praseJson((JSONObject) response.getData(), MemberResponse.class);
				if(members.isError()) {
					ToastUtils.show(mContext, members.getUstr());
				} else {
					// Each successful reply builds a new adapter, so a reload after a kick
					// replaces the old list and its selections.
					memberAdapter = new MemberAdapter<MemberBean>(MemberListActivity.this);
					memberAdapter.setRuleType(ruleType);
					memberAdapter.setGroup_id(group_id);
					memberAdapter.setList(members.getList());
					memberListView.setAdapter(memberAdapter);
					if(ruleType == 2 || ruleType == 3) {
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
	
	public void allCheckEvent() {
		// Before data arrives, the click's own toggle of the checkbox is undone by restoring the
		// stored state, so nothing appears selected.
		if(memberAdapter == null) {
			allCheck.setChecked(allCheckState);
			return;
		}
		// Example: state false becomes true, every member's flag is set to true and all rows
		// redraw checked; the next click clears them all.
		allCheckState = !allCheckState;
		allCheck.setChecked(allCheckState);
		List<MemberBean> list = memberAdapter.getList();
		for(int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(allCheckState);
		}
		memberAdapter.notifyDataSetChanged();
	}
	
	
	private void submitKick() {
		// Checks for an empty list first so the no-member message takes precedence over the
		// nothing-selected message.
		if(memberAdapter == null || memberAdapter.getList().size() <= 0) {
			ToastUtils.show(this, R.string.ass_noMember);
		} else {
			// Final so the dialog listener can hand the same ids to doKick once the user confirms.
			final JSONArray array = getCheckedIds();
			if(array.length() <= 0) {
				ToastUtils.show(this, R.string.ass_checkKickObj);
			} else {
				WarningDialog kickDialog = new WarningDialog(mContext, new WarningDialog.OnWaningDialogListener() {
					
					@Override
					public void OnRightClick() {
						// Only the right-hand button sends the kick; the left-hand one does
						// nothing.
						doKick(array);
					}

					@Override
					public void OnLeftClick() {

					}
				}); 
				kickDialog.setMsg(getString(R.string.ass_kickMemberDialogLabel));
				kickDialog.show();
			}
		}
	}
	
	/**
	 * Returns an empty array when no adapter exists, so callers only need to test length. Example:
	 * three members with the second and third checked give an array of those two ids, in list
	 * order.
	 */
	public JSONArray getCheckedIds() {
		JSONArray array = new JSONArray();
		if(memberAdapter == null) {
			return array;
		}
		for(MemberBean ab : memberAdapter.getList()) {
			if(ab.isChecked()) {
				array.put(ab.get_id());
			}
		}
		return array;
	}
	
	private void run2Notice() {
		JSONArray array = getCheckedIds();
		if(array.length() <= 0) {
			ToastUtils.show(this, R.string.ass_checkFirst); 
		} else {
		Intent releaseNoticeIntent = new Intent(this,
				ReleaseNoticeActivity.class);
		releaseNoticeIntent.putExtra("releaseType", 2);
		// The checked ids travel as JSON text, with releaseType 2 and the group id under _id.
		releaseNoticeIntent.putExtra("person_ids", array.toString());
		releaseNoticeIntent.putExtra("_id", group_id);
		startActivity(releaseNoticeIntent);
		}
	}
	
	public void doKick(final JSONArray array) {
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "person_del");
		params.put("group_id", group_id);
		params.put("person_ids", array);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				SuccessResponse succeseResponse = SuccessResponse.praseJson(
						(JSONObject) response.getData(), SuccessResponse.class);
				if (succeseResponse.isError()) {
					ToastUtils.show(mContext,
							succeseResponse.getUstr());
				} else {
					// A toast, reload, refresh event and chat cleanup happen only when the reply
					// is not an error and its status is exactly "success"; any other status does
					// nothing.
					if("success".equals(succeseResponse.getStatus())) {
					ToastUtils.show(mContext, R.string.ass_clubCickSuccess);
					requestData();
					RefreshEvent refreshEvent = new RefreshEvent();
					refreshEvent.setRefreshClubInfo(true);
					refreshEvent.setRefreshMyClub(true);
					// Both refresh flags are set so listeners on the TalneRio bus update the club
					// info and my-club views.
					TalneRio.getInstance().post(refreshEvent);
					ImsHelper.deleteChatRecord(group_id);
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
