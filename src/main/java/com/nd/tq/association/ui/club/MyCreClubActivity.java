/*
 * Shows only the clubs a person created, for the person id passed in the "person_id" extra.
 * initViews attaches one MyClubListAdapter and calls requestData, which posts "group_list_create"
 * and loads the adapter from MyCreClubResponse. Row taps open ClubAdminActivity for the club's
 * creator or a manager, and ClubInfoActivity otherwise. A RefreshEvent with the my-club flag
 * reloads the list, and onDestroy unregisters from the bus.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class MyCreClubActivity extends BaseActivity implements View.OnClickListener {
	private ListView myCreateClubList;

	private MyClubListAdapter<MyClubBean> myCreateClubAdapter;
	private String person_id;
	private TitleBarView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_creclublist);

		registerBusEvent();
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.chat_myCreateClubLabel), this);

		myCreateClubList = (ListView) findViewById(R.id.myCreateClubList);

		myCreateClubList.setOnItemClickListener(myCreateListItemClick);

		// Read once; every reload sends this same id, or null if the extra was missing.
		person_id = getIntent().getStringExtra("person_id");

		// The adapter stays empty until a request succeeds.
		myCreateClubAdapter = new MyClubListAdapter<MyClubBean>(this);
		myCreateClubList.setAdapter(myCreateClubAdapter);
		registerBusEvent();
		// Called only after the adapter is attached, because the success callback calls setList on
		// it.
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
			// Taps at positions outside the adapter's row count are ignored.
			if (position >= 0
					&& position < myCreateClubList.getAdapter().getCount()) {
				MyClubBean cb = myCreateClubAdapter.getList()
						.get(position);

				User user = GlobalHelper.getInstance().getCurUser();
				// Admin access needs a non-null club id plus either a matching creator id or the
				// manager flag. For example, a manager tapping any club with an id gets
				// ClubAdminActivity, while a club with a null id always goes to ClubInfoActivity.
				if (cb.get_id() != null
						&& (user.get_id().equals(cb.getCreatorId()) || user
								.isManager())) {
					Intent intent = new Intent(MyCreClubActivity.this,
							ClubAdminActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);

					Log.i("position", position + "");
				} else {
					Intent intent = new Intent(MyCreClubActivity.this,
							ClubInfoActivity.class);
					intent.putExtra("_id", cb.get_id());
					startActivity(intent);

					Log.i("position", position + "");
				}
			}
		}
	};

	/**
	 * Sends obj=person, act=group_list_create and the person id.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("obj", "person");
		params.put("act", "group_list_create");
		params.put("person_id", person_id);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				MyCreClubResponse myClubResponse = MyCreClubResponse
						.praseJson((JSONObject) response.getData());
				// A server-side error leaves the list unchanged; the message is toasted only when
				// ClubInfoActivity is the top activity.
				if (myClubResponse.isError()) {
					if (mAppManager.isTopActivity(ClubInfoActivity.class)) {
						ToastUtils.show(mContext, myClubResponse.getUstr());
					}
				} else {
					myCreateClubAdapter
							.setList(myClubResponse.getMyCreateList());

				}

			}

			@Override
			public void onFail(Status status) {
				// Transport failures follow the same toast rule and keep the current rows.
				if (mAppManager.isTopActivity(ClubInfoActivity.class)) {
					ToastUtils.show(mContext, status.getMsg());
				}
			}

		});

	}

	/**
	 * Reloads for a RefreshEvent with the my-club flag set; other flags are ignored.
	 */
	public void onEventMainThread(RefreshEvent event) {
		if (event.isRefreshMyClub()) {
			requestData();
		}
	}

	@Override
	protected void onDestroy() {

		// Unregistering before super.onDestroy stops events from reaching this finished screen.
		unRegisterBusEvent();
		super.onDestroy();
	}

}
