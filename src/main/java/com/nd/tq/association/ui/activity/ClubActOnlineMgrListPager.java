/*
 * Reads a group id from the launching intent's extras and asks the activity manager for that
 * group's online activity list.
 */
package com.nd.tq.association.ui.activity;

import android.os.Bundle;

/**
 * 圈子类活动主办方管理
 */
public class ClubActOnlineMgrListPager extends ActOnlineBaseListPager {
    private String groupId;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) groupId = bundle.getString("group_id");
    }

    @Override
    protected void loadData() {
        mActMgr.getClubActivityOnlineList(groupId);
    }

}
