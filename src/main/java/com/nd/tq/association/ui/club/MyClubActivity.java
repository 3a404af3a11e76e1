/*
 * Shows two club lists for the person whose id arrives in the "person_id" intent extra: clubs they
 * created and clubs they joined. initViews gives each ListView its own MyClubListAdapter. It then
 * calls requestData, which posts one "group_join" request whose MyClubResponse fills both adapters
 * at once. Tapping a row opens ClubAdminActivity when the current user created that club or is a
 * manager, and ClubInfoActivity otherwise, passing the club's "_id". A RefreshEvent with the
 * my-club flag re-runs the same request, and onDestroy unregisters from the bus.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import org.json.JSONObject;

public class MyClubActivity extends BaseActivity implements View.OnClickListener {
	private ListView myCreateClubList;
	private ListView myJoinClubList;

	private MyClubListAdapter<MyClubBean> myCreateClubAdapter;
	private MyClubListAdapter<MyClubBean> myJoinClubAdapter;
	private TextView myCreateClubTxt;
	private TextView myJoinClubTxt;
	private String person_id;
	private boolean canRefresh;
	private int witchFrom; // 0:我的俱乐部 1：好友俱乐部
	private TitleBarView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myclublist);

		registerBusEvent();
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.chat_myclubTitle), this);

		myCreateClubList = (ListView) findViewById(R.id.myCreateClubList);
		myJoinClubList = (ListView) findViewById(R.id.myJoinClubList);

		myCreateClubList.setOnItemClickListener(myCreateListItemClick);
		myJoinClubList.setOnItemClickListener(myJoinClubListItemClick);

		myCreateClubTxt = (TextView) findViewById(R.id.myCreateClubTxt);
		myJoinClubTxt = (TextView) findViewById(R.id.myJoinClubTxt);
		// Read once and reused by every later requestData call, so a missing extra leaves it null
		// for all reloads.
		person_id = getIntent().getStringExtra("person_id");

		// An extra of 1 shows the bare created/joined labels. Any other value, including a missing
		// extra (default 0), puts the chat_my string in front of both labels.
		if (getIntent().getIntExtra("witchFrom", 0) == 1) {
			myCreateClubTxt
					.setText(getString(R.string.chat_myCreateClubLabel));
			myJoinClubTxt.setText(getString(R.string.chat_myJoinClubLabel));
		} else {
			myCreateClubTxt.setText(getString(R.string.chat_my)
					+ getString(R.string.chat_myCreateClubLabel));
			myJoinClubTxt.setText(getString(R.string.chat_my)
					+ getString(R.string.chat_myJoinClubLabel));
		}
		// Both adapters start empty and are filled only by a successful request.
		myCreateClubAdapter = new MyClubListAdapter<MyClubBean>(this);
		myCreateClubList.setAdapter(myCreateClubAdapter);
		myJoinClubAdapter = new MyClubListAdapter<MyClubBean>(this);
		myJoinClubList.setAdapter(myJoinClubAdapter);
		registerBusEvent();
		// The request starts only after both adapters are attached, because its success callback
		// calls setList on them.
		requestData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			finish();
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener myCreateListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps at positions outside the adapter's row count are ignored instead of indexing
			// the adapter's list.
			if (position >= 0
					&& position < myCreateClubList.getAdapter().getCount()) {
				MyClubBean cb = myCreateClubAdapter.getList()
						.get(position);

				User user = GlobalHelper.getInstance().getCurUser();
				// The admin screen is chosen only when the club has an id and the current user
				// either created it (compared with equals) or is a manager. For example, a
				// non-manager tapping a club created by someone else goes to ClubInfoActivity, as
				// does any club whose id is null.
				if (cb.get_id() != null
						&& (user.get_id().equals(cb.getCreatorId()) || user
								.isManager())) {
					Intent intent = new Intent(MyClubActivity.this,
							ClubAdminActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);
					Log.i("position", position + "");
				} else {
					Intent intent = new Intent(MyClubActivity.this,
							ClubInfoActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);
					Log.i("position", position + "");
				} 
			}
		}
	};
	/**
	 * Same bounds check and routing as the created list, applied to the joined list and its
	 * adapter.
	 */
	private AdapterView.OnItemClickListener myJoinClubListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= 0
					&& position < myJoinClubList.getAdapter().getCount()) {
				MyClubBean cb = myJoinClubAdapter.getList().get(
						position);

				User user = GlobalHelper.getInstance().getCurUser();
				if (cb.get_id() != null
						&& (user.get_id().equals(cb.getCreatorId()) || user
								.isManager())) {
					Intent intent = new Intent(MyClubActivity.this,
							ClubAdminActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);
					Log.i("position", position + "");
				} else {
					Intent intent = new Intent(MyClubActivity.this,
							ClubInfoActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);
					Log.i("position", position + "");
				} 
			}
		}
	};

	/**
	 * Sends obj=person, act=group_join and the person id; the one reply carries both the created
	 * and the joined lists.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("obj", "person");
		params.put("act", "group_join");
		params.put("person_id", person_id);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				MyClubResponse myClubResponse = MyClubResponse
						.praseJson((JSONObject) response.getData());
				// A server-side error leaves both lists as they were; its message is toasted only
				// when ClubInfoActivity is the top activity.
				if (myClubResponse.isError()) {
					if (mAppManager
							.isTopActivity(ClubInfoActivity.class)) {
						ToastUtils.show(mContext,
								myClubResponse.getUstr());
					}
				} else {
					// Both adapters are replaced from the same response, so the two lists always
					// change together.
					myCreateClubAdapter
							.setList(myClubResponse.getMyCreateList());

					myJoinClubAdapter.setList(myClubResponse.getMyJoinList());
				}

			}

			@Override
			public void onFail(Status status) {
				// Transport failures use the same toast condition and also leave the lists
				// unchanged.
				if (mAppManager.isTopActivity(ClubInfoActivity.class)) {
					ToastUtils.show(mContext, status.getMsg());
				}
			}

		});

	}

	/**
	 * Reloads both lists for a RefreshEvent whose my-club flag is set; events carrying only other
	 * flags are ignored.
	 */
	public void onEventMainThread(RefreshEvent event) {
		if (event.isRefreshMyClub()) {
			requestData();
		}
	}

	@Override
	protected void onDestroy() {

		// Unregistering before super.onDestroy keeps later refresh events from reaching this
		// finished screen.
		unRegisterBusEvent();
		super.onDestroy();
	}

}
