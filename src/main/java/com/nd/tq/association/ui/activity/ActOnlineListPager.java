/*
 * Lists all online activities ten at a time, with both pull-down refresh and pull-up load turned
 * on.
 */
package com.nd.tq.association.ui.activity;

import com.velmemex.lib.WaterPullToRefreshListView;

/**
 * 全部线上活动，分页（下拉刷新、上拉加载）
 */
public class ActOnlineListPager extends ActOnlineBaseListPager {

    private static final int PAGE_SIZE = 10;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setMode(WaterPullToRefreshListView.Mode.BOTH);
    }

    @Override
    protected void loadData() {
        // A loaded count that is not a multiple of 10, such as 23, means the last page came back
        // short, so a load-more request only ends the refresh.
        if (!isRefresh && mList != null && mList.size() % PAGE_SIZE != 0) {
            // 最后一页不满，已无更多
            mListView.OnCompletedRefresh();
            return;
        }
        // 下一页页码由已加载的条数推算
        int pageNum = (isRefresh || mList == null) ? 0 : mList.size() / PAGE_SIZE;
        mActMgr.getOnlineActivityList(pageNum, PAGE_SIZE);
    }
}
