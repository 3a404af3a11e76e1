/*
 * Takes a person id from the launching intent's extras and has the activity manager load that
 * person's online activity list.
 */
package com.nd.tq.association.ui.activity;

import android.os.Bundle;

/**
 * 个人类活动主办方管理
 *
 */
public class UserOnlineListPager extends ActOnlineBaseListPager {

    protected String userId;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) userId = bundle.getString("person_id");
    }

    @Override
    protected void loadData() {
        mActMgr.getUserOnlineActivityList(userId);
    }

}
