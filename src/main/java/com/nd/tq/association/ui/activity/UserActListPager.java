/*
 * Lists the activities a given person has taken part in, with the person's id taken from the
 * person_id intent extra. Pull-down refresh calls loadData, which requests the list by that id.
 * Results come back as ActivityList events handled on the main thread.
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
 * 个人参与的活动列表
 */
public class UserActListPager extends BaseActListActivity<ActListAdapter> {

    private String userId;

    @Override
    protected void init() {
        // The id is read before super.init(), so it is already set if base initialisation starts a
        // load.
        userId = getIntent().getStringExtra("person_id");
        super.init();
    }

    @Override
    protected void initTitle() {
        mTitleBar.setView (getString(R.string.title_activityUserActlist), this);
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
                skipActDetailPage(mList.get(position));

            }
        });
    }

    @Override
    protected void loadData() {
        mActMgr.getUserActivityList(userId);
    }

    public void onEventMainThread (ActivityList event) {
        // Only events flagged as user lists apply here, and club-list events are left to other
        // pages.
        if (event.isUserList()) {
            mListView.OnCompletedRefresh();
            if (event.isError()) {
                ToastUtils.show(this, R.string.actList_loadFail);
            }else {
                List<ActivityItem> result = event.getList();
                // A non-empty result replaces mList and the adapter's data. Otherwise the old list
                // stays, and the no-data toast shows only if nothing has loaded yet.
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
