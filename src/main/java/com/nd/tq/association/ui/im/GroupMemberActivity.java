/*
 * Lists the members of the group whose id arrives in the "group_id" extra. On creation it binds a
 * ChatGroupMemberAdapter to the ListView, then posts a group/members request through the shared
 * request client. A successful parse stores the members in mList and sends message 0, and the
 * handler gives that list to the adapter and redraws. A parse failure, an error response or a
 * failed request shows a toast and leaves the list untouched.
 */
package com.nd.tq.association.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.im.adapter.ChatGroupMemberAdapter;
import com.nd.tq.association.ui.im.bean.GroupMemberBean;
import com.nd.tq.association.ui.im.bean.GroupMemberBeanList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群成员管理
 *
 */
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBarView mTitleBar;
	private ChatGroupMemberAdapter memberAdapter;
	private ListView msgListView;
	private List<GroupMemberBean> mList;
	private IRequestClient mRequestClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_groupmember);
		initViews();
	}
	
	private void initViews(){
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.chat_groupMemberTitle), 0, this, true);
		
		msgListView = (ListView) findViewById(R.id.memberListView);
		
		memberAdapter = new ChatGroupMemberAdapter(GroupMemberActivity.this ,
				R.layout.item_group_member, mList);
		// The adapter is attached before the request is sent, and it receives mList as it stands
		// at this point.
		msgListView.setAdapter(memberAdapter);
		mRequestClient = RequestClientMgr.getInstance().getRequest();
		loadGroupMemberData();
	}
	
	private List<GroupMemberBean> loadGroupMemberData(){
		List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
		RequestParams params = new RequestParams();
		// "obj" and "act" choose the group members action. The group comes from the "group_id"
		// extra.
		params.put("obj", "group");
		params.put("act" , "members");
		// The group is the one the screen was started for.
		params.put("group_id", getIntent().getStringExtra("group_id"));
		Request request = new Request(null , params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				GroupMemberBeanList content = GroupMemberBeanList.praseJson((JSONObject)response.getData(), GroupMemberBeanList.class);
				// A null parse shows the no-new-data toast, and an error response shows the
				// load-fail toast. In both cases the adapter keeps its old contents.
				if(content == null){
					ToastUtils.show(mContext, R.string.data_noNewdata);
				}else if(content != null && content.isError()){
					ToastUtils.show(mContext, R.string.data_loadFail);
				}else{
					// 加载成员数据
					mList = content.getList();
					// The adapter is not touched in this callback. The handler's case 0 passes
					// mList to it and redraws.
					handler.sendEmptyMessage(0);
				}
				
			}

			@Override
			public void onFail(Status status) {
				// A null status shows no toast.
				if(status != null){
					ToastUtils.show(mContext , status.getMsg());
				}
			}
		});
		return list;
	}
	
	/**
	 * The handler is built while the activity is constructed, so it handles messages on that
	 * thread's looper. It acts only on what 0.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0 : 
					// 刷新成员列表
					memberAdapter.setList(mList);
					memberAdapter.notifyDataSetChanged();
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title bar back button; it closes the screen.
		case R.id.common_title_leftview:
			finish();
			break;
		default:
			break;
			
		}
	}

}
