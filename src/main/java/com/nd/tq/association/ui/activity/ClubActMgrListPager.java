/*
 * Management list of a club's activities: the group id from the intent selects the club,
 * ActivityMgr fetches its list, and the ActivityList result event fills the shared mList and
 * adapter. Row taps open the detail page. The base class keeps the rows updated on edit, pass,
 * delete, registration and sponsor events.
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
 * 社团管理活动列表
 * 
 */
public class ClubActMgrListPager extends BaseActListActivity<ActListAdapter> {
    private String groupId;
    
    /**
     * groupId must be set before super.init, which calls loadData at its end; without extras it
     * stays null.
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
        mTitleBar.setView(getString(R.string.title_activityMgrList), this);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Down-pull is the only mode set, and either callback re-requests the full list for
        // groupId.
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
        // Any club-list result stops the refresh indicator; a failure shows a toast and keeps the
        // current rows.
        if (result.isClubList()){
            mListView.OnCompletedRefresh();
            if (result.isError()) {
                ToastUtils.show(this, R.string.actList_loadFail);
            }else{
                List<ActivityItem> list = result.getList();
                // A null or empty list leaves mList as it was, and the no-data toast shows only
                // before the first successful load.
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
