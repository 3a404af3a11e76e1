/*
 * Activity list for one club: the group id comes from the intent extras, ActivityMgr is asked for
 * that club's list, and the result arrives as an ActivityList event handled on the main thread.
 * Row taps open the detail page through the base class.
 */
package com.nd.tq.association.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

/**
 * 群相关的活动列表
 * 
 */
public class ClubActListPager extends BaseActListActivity<ActListAdapter> {
	
	private String groupId;

	/**
	 * groupId is read before super.init because that call ends in loadData; with no extras it
	 * stays null and is passed on as is.
	 */
	@Override
	protected void init() {
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			this.groupId = extras.getString("group_id");
		}
		super.init();
	}

	@Override
	protected void initTitle() {
		mTitleBar.setView(getString(R.string.title_activity), this);
	}

	@Override
	protected void initListView() {
		super.initListView();
		// Only down-pull is enabled, and both callbacks reload the whole club list, since loadData
		// takes no page number.
		mListView.setMode(WaterPullToRefreshListView.Mode.DOWN_REFRESH);
		mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {
			@Override
			public void OnUpPullToRefresh() {
				loadData();				
			}

			@Override
			public void OnDownPullToRefresh() {
				loadData();
			}
		});
		mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener(){

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				skipActDetailPage(mList.get(position));
			}});
	}
	
	@Override
    protected void loadData() {
		mActMgr.getClubActivityList(groupId);
	}

	
    public void onEventMainThread(ActivityList result){
    	// Only club-list results are handled, and the refresh indicator is stopped on both error
    	// and success.
    	if (result.isClubList()){
			mListView.OnCompletedRefresh();
			if (result.isError()) {
				ToastUtils.show(this, R.string.actList_loadFail);
			}else{
				List<ActivityItem> list = result.getList();
				if (list != null && list.size() > 0) {
                    mList = list;
                    mAdapter.setList(mList);
                }else{
                    if(mList == null){
                        ToastUtils.show(mContext, R.string.actList_noData);
                    }
                }
			}
    	}
    }
}
