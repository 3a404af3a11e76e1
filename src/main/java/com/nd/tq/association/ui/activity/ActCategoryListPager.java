/*
 * Shows a pull-to-refresh list of activities belonging to one category, taken from the "actType"
 * intent extra. Pulling down asks the activity manager for page 0 again. Pulling up asks for the
 * next page. Results come back through onEventMainThread, which passes them to handleRefreshResult
 * (replace the list) or handleLoadResult (append to it). The isRefresh flag set by the latest pull
 * chooses which handler runs.
 */
package com.nd.tq.association.ui.activity;

import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

/**
 * 根据分类查询活动列表
 * 
 */
public class ActCategoryListPager extends BaseActListActivity<ActListAdapter> {

	/**
	 * Read from the intent in initTitle; every loadData call passes its id as the category to
	 * query.
	 */
	private ActType mType;
	/**
	 * Index of the next page to request. For example, a refresh that returns items moves it from 0
	 * to 1, so the next pull-up asks for page 1; an empty page leaves it unchanged.
	 */
	private int mPageNum = 0;
	/**
	 * Set by the most recent pull gesture and read twice: when building the request, and again
	 * when the response event arrives.
	 */
	private boolean isRefresh = false;
	
	
	@Override
	protected void initTitle() {
		mType = (ActType) getIntent().getSerializableExtra("actType");
		mTitleBar.setView(mType.getLabelName(),this);
		
	}

	@Override
	protected void initListView() {
		super.initListView();
		
		// BOTH enables the pull-down gesture (refresh) and the pull-up gesture (load more) handled
		// below.
		mListView.setMode(WaterPullToRefreshListView.Mode.BOTH);
		mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {

			@Override
			public void OnUpPullToRefresh() {
				isRefresh = false;
				loadData();
			}

			@Override
			public void OnDownPullToRefresh() {
				isRefresh = true;
				loadData();
			}
		});
		
		mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener() {
			
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
					long id) {
				skipActDetailPage(mList.get(position));
			}
		});
	}
	
	@Override
	protected void loadData() {
		// A refresh always starts again from the first page, whatever mPageNum had reached.
		if(isRefresh) {
			mPageNum = 0;
		}
		mActMgr.getCategoryActivityList(mUser.get_id(),mType.get_id(),mPageNum);
	}
	
	public void onEventMainThread(ActivityList event) {
		// Only events flagged as search lists are handled; for those, the refresh spinner is
		// stopped whether or not the call failed.
		if(event.isSearchList()) {
			mListView.OnCompletedRefresh();
			if(event.isError()) {
				if(mList == null){
					
				}
				ToastUtils.show(mContext, event.getUstr());
			}else {
				List<ActivityItem> result = event.getList();
				if(isRefresh) {
					handleRefreshResult(result);
				}else {
					handleLoadResult(result);
				}
				
			}
		}
	}
	
	private void handleRefreshResult(List<ActivityItem> result) {
		if(result != null && result.size() > 0){  
            mList = result;
            mAdapter.setList(mList);
            mPageNum++;
        }else{
        	// An empty refresh keeps whatever list is already shown; the no-data toast appears
        	// only when nothing has been loaded yet.
        	if(mList == null || mList.size() <= 0){
        		ToastUtils.show(mContext, R.string.actList_noData);
            }
        	
        	
        }
	}
	
	private void handleLoadResult(List<ActivityItem> result) {
		if(result != null && result.size() > 0) {
			// On the first successful page there is no list to append to, so the result becomes
			// the adapter's list directly.
			if(mList != null) {
				mAdapter.addAll(result);
			}else {
				mList = result;
				mAdapter.setList(mList);
			}
			
			mPageNum++;
		}
	}

	
}
