/*
 * Base activity for online activity lists. onCreate calls initData, initViews and loadData in that
 * order. Subclasses read their parameters in initData and start a request in loadData. The result
 * arrives as an OnlineActivityList on the bus. isRefresh, set by the pull listeners, tells
 * onEventMainThread whether to replace mList or append to it. A tap on a row opens the online
 * detail page for that item.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.OnlineActivityList;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.detail.ActOnlineDetailPager;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

/**
 * 线上活动列表基类：子类在initData中读取参数，在loadData中请求列表（结果为OnlineActivityList）
 */
public abstract class ActOnlineBaseListPager extends BaseActivity implements View.OnClickListener {

    protected WaterPullToRefreshListView mListView;
    private ActOnlineHeaderListAdapter mAdapter;
    protected List<ActivityItem> mList;
    protected ActivityMgr mActMgr;
    /** true：下拉刷新（替换列表）；false：上拉加载（追加） */
    protected boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_list);
        registerBusEvent();
        mActMgr = ActivityMgr.getInstance(mAppContext);
        // Order matters. The data is read before the views are built, and loadData runs last so
        // the list view exists when the result comes in.
        initData();
        initViews();
        loadData();
    }

    protected abstract void initData();

    @Override
    protected abstract void loadData();

    protected void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setView(getString(R.string.title_activityOnlineList), this);
        mListView = (WaterPullToRefreshListView) findViewById(R.id.act_listview);
        mAdapter = new ActOnlineHeaderListAdapter(this);
        mListView.setAdapter(mAdapter);
        // Starts in pull-down-refresh mode.
        mListView.setMode(WaterPullToRefreshListView.Mode.DOWN_REFRESH);
        mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {
            @Override
            public void OnDownPullToRefresh() {
                // The flag must be set before loadData, because it is read only when the result
                // event arrives.
                isRefresh = true;
                loadData();
            }

            @Override
            public void OnUpPullToRefresh() {
                isRefresh = false;
                loadData();
            }
        });
        mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mList.
                ActivityItem item = mList.get(position);
                Intent intent = new Intent(mContext, ActOnlineDetailPager.class);
                intent.putExtra("actExtras", new ActExtras(item.get_id(), item.getCreatorId()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_leftview) {
            handleBack();
        }
    }

    public void onEventMainThread(OnlineActivityList event) {
        // The refresh spinner is stopped first, so it ends on both the error path and the success
        // path.
        mListView.OnCompletedRefresh();
        if (event.isError()) {
            ToastUtils.show(mContext, event.getUstr());
            return;
        }
        List<ActivityItem> list = event.getList();
        if (list != null && list.size() > 0) {
            // Replaces the list on refresh, or when nothing is loaded yet. mList then refers to
            // the event's own list, and the adapter gets the same reference.
            if (isRefresh || mList == null) {
                mList = list;
                mAdapter.setList(mList);
            } else {
                // Appends the new page to the list the adapter already holds, so
                // notifyDataSetChanged is enough to redraw.
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else if (mList == null) {
            ToastUtils.show(mContext, R.string.actList_noData);
        }
    }
}
