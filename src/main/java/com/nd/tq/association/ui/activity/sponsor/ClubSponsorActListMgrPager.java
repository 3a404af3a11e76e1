/*
 * Lists the sponsorship requests of one club, identified by the group_id extra. The screen builds
 * on BaseActListActivity, which supplies the title bar, list, adapter, activity manager and mList.
 * init reads the id, builds the views and requests the list. The reply arrives as an ActivityList
 * event, and a pull-down refresh repeats the request. Tapping a row opens that activity's detail
 * page.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.nd.tq.association.ui.activity.BaseActListActivity;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.WaterPullToRefreshListView.Mode;
import com.velmemex.lib.WaterPullToRefreshListView.OnListItemClickListener;
import com.velmemex.lib.WaterPullToRefreshListView.OnWaterPullRefreshListener;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

/**
 *
 * @Description: 赞助请求列表管理
 *
 */

public class ClubSponsorActListMgrPager extends
        BaseActListActivity<ClubSponsorActListAdapter> {
    /**
     * Stays null when the intent carries no extras; loadData passes it on regardless.
     */
    protected String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.pager_activity_sponsor_club_sponsormgr_list;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("group_id");
        }
        // Views are built before the request goes out, so the list and adapter exist when the
        // reply event is handled.
        initViews();
        loadData();
    }

    protected void initTitle() {
        mTitleBar.setView(getString(R.string.title_activity_sponsor_actMgr),
                this);
    }

    protected void initListView() {
        mAdapter = new ClubSponsorActListAdapter(this);
        mListView = (WaterPullToRefreshListView) findViewById(R.id.actSponsor_clubSponsorMgrlist);
        mListView.setAdapter(mAdapter);
        // 设置listview拉动状态监听
        mListView.setMode(Mode.DOWN_REFRESH);
        mListView
                .setOnRefreshListener(new OnWaterPullRefreshListener() {
                    @Override
                    public void OnUpPullToRefresh() {
                    }

                    @Override
                    public void OnDownPullToRefresh() {
                        loadData();
                    }

                });

        mListView.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                    int position, long id) {
                // Position is used directly as the mList index, with no header offset.
                ActivityItem item = mList.get(position);
                skipActDetailPage(item);
            }
        });

    }

    // 加载数据
    protected void loadData() {
        mActMgr.getClubApplySonsorList(groupId);
    }

    public void onEventMainThread(ActivityList event) {
        // Only replies for the club's request list are handled; other ActivityList events are
        // ignored.
        if (event.isApplySponsorListByClub()) {
            // The refresh indicator stops on both success and error.
            mListView.OnCompletedRefresh();
            if (event.isError()) {
                ToastUtils.show(mContext, event.getUstr());
            } else {
                List<ActivityItem> result = event.getList();
                // A null result keeps the old rows, while an empty list replaces them and clears
                // the display.
                if (result != null) {
                    mList = result;
                    mAdapter.setList(mList);
                }
            }
        }
    }

}
