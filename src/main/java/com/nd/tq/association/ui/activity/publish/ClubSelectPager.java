/*
 * Lets the current user pick one of the clubs they created and returns it to the caller as a
 * Serializable clubItem extra with RESULT_OK. loadData requests the list through ActivityMgr, and
 * the reply arrives as a ClubList event on the bus; pulling down repeats the request. mList stays
 * null until a non-empty list arrives, and that null state drives the full-screen loading and
 * failure views and the offer to create a club.
 */
package com.nd.tq.association.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.smart.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ClubItem;
import com.nd.tq.association.core.activity.model.ClubList;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.CreateClubActivity;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.io.Serializable;
import java.util.List;

/**
 * 发布活动选择俱乐部
 */
public class ClubSelectPager extends BaseActivity {

	private TitleBarView mTitleBar;
	private PullToRefreshListView mListView;
	private ClubSelectAdapter mAdapter;
	private ActivityMgr mActMgr;
	private User mUser;
	private List<ClubItem> mList;

	//---------------------------生命周期 ------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_publish_club_select_list);

		init();
	}
	
	private void init() {
		
		registerBusEvent();
		
		mActMgr = ActivityMgr.getInstance(super.mAppContext);
		mUser = mHelper.getCurUser();

		initView();
		loadData();
	}
	
	private void initView() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		// Only the left (back) view of the title bar is handled.
		mTitleBar.setView(getString(R.string.title_activityRelease_clubSelect), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.common_title_leftview:
							handleBack();
							break;
						}
					}
				});
		initLoadView();
		initListview();
	}

	private void initListview() {
		mListView = (PullToRefreshListView) findViewById(R.id.actPublish_clubSelectlistview);
		// This mode allows only pull-down, so onPullUpToRefresh is left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new ClubSelectAdapter(ClubSelectPager.this, 
				R.layout.item_activity_publish_club_selectlist, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent data = new Intent();
				// The pull-to-refresh list counts a header row first, so click position 1 maps to
				// mList index 0.
				data.putExtra("clubItem", (Serializable) mList.get(position-1));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	@Override
	protected void loadData() {
		// Without a current user no request is sent, but a running pull-down spinner is still
		// stopped.
		if (mUser == null) { 
			mListView.onRefreshComplete();
			return;
		}
		// The full-screen loading view is used only before any clubs have loaded; later refreshes
		// keep the current rows visible.
		if (mList == null) {
			mLoadView.showLoadView();
		}
		mActMgr.getCretateClubList(mUser.get_id());
	}
	
	public void onEventMainThread(ClubList event) {
		mListView.onRefreshComplete();
		if (event.isError()) {
			if (mList == null) {
				mLoadView.showLoadFailView();
			}
			ToastUtils.show(mContext, event.getUstr());
			return;
		}
		mLoadView.close();
		List<ClubItem> result = event.getList();
		// A null or empty result leaves mList and the adapter unchanged, so a refresh that returns
		// nothing keeps the earlier rows.
		if (result != null && result.size() > 0) {
			mList = result;
			mAdapter.setList(mList);
		}
		// 如果没有创建过俱乐部
		if (mList == null) {
			WarningDialog dialog = new WarningDialog(ClubSelectPager.this,
					new WarningDialog.OnWaningDialogListener() {
						@Override
						public void OnRightClick() {
							Intent intent = new Intent(mContext,
									CreateClubActivity.class);
							startActivity(intent);
							finish();
						}
						@Override
						public void OnLeftClick() {
							finish();
						}
					});
			dialog.setMsg(getString(R.string.actRelese_noClubDialogTip));
			dialog.setLeftBtnText(getString(R.string.btn_cancel));
			dialog.setRightBtnText(getString(R.string.btn_comfrim));
			dialog.show();
		}
	}

}
