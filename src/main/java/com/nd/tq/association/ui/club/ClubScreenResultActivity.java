/*
 * Shows the clubs matching a set of filters passed in the intent as "sConditions", in a list that
 * refreshes from both ends. Pulling down resets pageNum to 0 and clears the rows, and pulling up
 * moves to the next page. Both call requestData, which posts a group search and appends the
 * returned clubs to the adapter. pageNum and isPullUpToRefresh are shared between the refresh
 * listener and the reply handler, so a failed pull-up can undo its page step.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubScreenResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView clubSResultLv;
	private TitleBarView titlebar;
	private ClubListAdapter adapter;
	private TextView noContentTxt;
	private ScreeningBean screeningBean;
	/**
	 * Keeps its last value until the next pull; the first load from initViews runs with false.
	 */
	private boolean isPullUpToRefresh = false;
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screening_result);
		initViews();
	}

	public void initViews() {
		titlebar = (TitleBarView) findViewById(R.id.titlebar);
		titlebar.setView(getString(R.string.title_screenResult), this);
		clubSResultLv = (PullToRefreshListView) findViewById(R.id.clubSResultLv);
		screeningBean = (ScreeningBean) getIntent().getSerializableExtra(
				"sConditions");
		noContentTxt = (TextView) findViewById(R.id.noContentTxt);

		adapter = new ClubListAdapter<Object>(this);
		adapter.setList(new ArrayList<Object>());
		clubSResultLv.setAdapter(adapter);
		clubSResultLv.setMode(PullToRefreshBase.Mode.BOTH);
		clubSResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullUpToRefresh = false;
				pageNum = 0;
				if (adapter != null && adapter.getList() != null) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
				}
				requestData();
			}					
			
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullUpToRefresh = true;
				// The page number is raised before the reply; a failed request steps it back.
				pageNum++;
				requestData();
			}});
		clubSResultLv.setOnItemClickListener(this);

		requestData();
	}

	public void requestData() {

		final RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "search");

		params.put("page_num", pageNum);

		// Any exception while reading the filters is printed, and the request is still sent with
		// whatever parameters were added before it.
		try {
			if (!TextUtils.isEmpty(screeningBean.getKeyword()))
				params.put("group_keyword", screeningBean.getKeyword());
			if (!TextUtils.isEmpty(screeningBean.getSchoolid())) {
				// A school id of "-1" is sent as the number -1; any other id is wrapped in a
				// one-element JSON array.
				if ("-1".equals(screeningBean.getSchoolid())) {
					params.put("school_ids", -1);
				} else {
					JSONArray array = new JSONArray();
					array.put(screeningBean.getSchoolid());
					params.put("school_ids", array);
				}
			}
			if (screeningBean.getLabels() != null
					&& screeningBean.getLabels().length > 0) {
				if (screeningBean.getLabels() != null
						&& screeningBean.getLabels().length > 0) {
					JSONArray array = new JSONArray();
					// Likewise a single label "-1" becomes the number -1, while any other set,
					// even one holding "-1" among several entries, is sent as an array of every
					// label.
					if (screeningBean.getLabels().length == 1 && "-1".equals(screeningBean.getLabels()[0])) {
						params.put("label_ids", -1);
					} else {
						for (int i = 0; i < screeningBean.getLabels().length; i++) {
							array.put(screeningBean.getLabels()[i]);
						}
						params.put("label_ids", array);
					}
				}

			}
			params.put("getverify", screeningBean.isChecked() ? 1 : 0);
			// Level is sent as the string from the filters unless it is "-1", which is sent as the
			// number -1.
			if(!"-1".equals(screeningBean.getLevel())){
				params.put("level", screeningBean.getLevel());
			}else{
				params.put("level", -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {

			@Override
			public void onSucess(Response response) {
				JSONObject data = (JSONObject) response.getData();
				ClublistResponse cResponse = ClublistResponse.praseJson(data,
						ClublistResponse.class);
				// An error reply is handled like a network failure: the pull-up page step is taken
				// back, so the next pull-up asks for the same page again.
				if (cResponse.isError()) {
					if (isPullUpToRefresh && pageNum > 0) {
						pageNum--;
					}
					clubSResultLv.onRefreshComplete();
					ToastUtils.show(mContext, R.string.ass_getClublist_fail);
				} else {
					List<ClubListBean> list = cResponse.getList();
					if (isPullUpToRefresh) {
						if(list != null && list.size() == 0){
						}
					}
					// Rows are only appended here. A pull-down empties the list before its
					// request, so page 0 is not shown twice.
					adapter.getList().addAll(list);
					adapter.notifyDataSetChanged();
					clubSResultLv.onRefreshComplete();
					// The empty text replaces the list only when no rows are held at all, for
					// example when the first page comes back empty.
					if (adapter.isEmpty()) {
						noContentTxt.setVisibility(View.VISIBLE);
						clubSResultLv.setVisibility(View.GONE);
					} else {
						noContentTxt.setVisibility(View.GONE);
						clubSResultLv.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onFail(Status status) {
				if (isPullUpToRefresh && pageNum > 0) {
					pageNum--;
				}
				ToastUtils.show(ClubScreenResultActivity.this, status.getMsg());
				clubSResultLv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the pull-to-refresh header
		if (position > 0 && position <= adapter.getCount()) {
			ClubListBean cb = (ClubListBean) adapter.getList().get(
					position - 1);
			User user = GlobalHelper.getInstance().getCurUser();
			// The admin screen opens only when the club has a creator id and the current user is
			// that creator or a manager. Both screens receive the club id under "_id".
			if (cb.getCreatorId() != null && (user.get_id().equals(cb.getCreatorId()) || user.isManager())) {
				Intent i = new Intent(this, ClubAdminActivity.class);
				i.putExtra("_id", cb.get_id());
				startActivity(i);
				Log.i("position", position + "");
			} else {
				Intent i = new Intent(this, ClubInfoActivity.class);
				i.putExtra("_id", cb.get_id());
				startActivity(i);
				Log.i("position", position + "");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The title bar's left view closes this screen.
		case R.id.common_title_leftview:
			finish();
			break;

		default:
			break;
		}

	}

}
