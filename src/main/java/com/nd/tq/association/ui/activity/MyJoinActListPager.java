/*
 * Shows the activities the current user has joined, refreshed by pulling down. loadData asks the
 * activity manager for the list. The answer arrives later as an ActivityList event handled on the
 * main thread, which replaces the shown list and tells the list view its refresh has finished.
 */
package com.nd.tq.association.ui.activity;

import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

/**
 * 我参与的活动列表页面
 */
public class MyJoinActListPager extends BaseActListActivity<ActListAdapter> {

    @Override
    protected void initTitle() {
        mTitleBar.setView (getString(R.string.title_my_join_club), this);
    }

    @Override
    protected void initListView() {
        super.initListView();
        mListView.setMode (WaterPullToRefreshListView.Mode.DOWN_REFRESH);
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

        mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, so mList must hold the same items the
                // adapter shows.
                skipActDetailPage(mList.get(position));

            }
        });
    }

    @Override
    protected void loadData() {
        mActMgr.getMyJoinClubActivityList();
    }

    public void onEventMainThread (ActivityList event) {
        // ActivityList events also carry other kinds of list, so only those flagged as club lists
        // are handled here.
        if (event.isClubList()) {
            mListView.OnCompletedRefresh();
            if (event.isError()) {
                ToastUtils.show(this, R.string.actList_loadFail);
            }else {
                List<ActivityItem> result = event.getList();
                // A null or empty result keeps any list already shown, and the no-data toast
                // appears only when nothing has been loaded yet.
                if (result != null && result.size() > 0) {
                    mList = result;
                    mAdapter.setList(mList);
                }else if (mList == null) {
                    ToastUtils.show(mContext, R.string.actList_noData);
                }
            }
        }
    }
}
