/*
 * Lets the user pick one of the activities they created, and returns its id and title to the
 * calling screen as the result. On create it reads the current user, builds the title bar, the
 * load view and a pull-to-refresh list, and then requests the user's created activities. The reply
 * arrives as an ActivityList event on the main thread, which fills mList and the adapter. Tapping
 * a row puts the chosen id and name into the result intent with RESULT_OK and finishes. If a
 * successful reply leaves mList empty, a dialog offers to open the publish screen or to close this
 * one.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.smart.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.dialog.WarningDialog.OnWaningDialogListener;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

/**
 *
 * @Description: 活动列表
 *
 */

public class ActSelectListPager extends BaseActivity implements
        OnClickListener {

    private TitleBarView mTitleBar;
    private PullToRefreshListView mListView;
    private ActSelectListAdapter mAdapter;
    private ActivityMgr mActivityMgr;
    private User mUser;

    /**
     * Null until a successful reply with at least one item. Its nullness decides whether the
     * loading or failure view covers the screen, and whether the no-activity dialog appears.
     */
    private List<ActivityItem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_sponsor_activity_select_list);
        init();
    }

    private void init() {
        registerBusEvent();
        mActivityMgr = ActivityMgr.getInstance(mAppContext);
        // May be null, in which case loadData only ends the refresh and requests nothing.
        mUser = mHelper.getCurUser();
        initView();
        loadData();
    }

    private void initView() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(
                getString(R.string.title_activity_sponsor_actselectlist), this);
        initLoadView();
        initListview();
    }

    private void initListview() {
        mListView = (PullToRefreshListView) findViewById(R.id.actSponsor_actSelectlistview);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is left empty.
        mListView.setMode(Mode.PULL_FROM_START);
        mAdapter = new ActSelectListAdapter(this,
                R.layout.item_activity_sponsor_actselect, null);
        mListView.setAdapter(mAdapter);
        // 设置listview拉动状态监听
        mListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                });

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position is reduced by one because position 0 is taken as the list's header
                // row. For example, tapping the first activity gives position 1 and selects
                // mList.get(0).
                ActivityItem item = mList.get(position - 1);
                Intent data = new Intent();
                data.putExtra("actSelectId", item.get_id());
                data.putExtra("actSelectName", item.getTitle());
                // The id and title travel back under the keys actSelectId and actSelectName, and
                // finishing hands them to the calling screen.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_leftview:
                handleBack();
                break;
        }
    }

    // 加载数据
    @Override
    protected void loadData() {
        // With no user there is nothing to request, so the refresh indicator is stopped at once
        // instead of being left spinning.
        if (mUser == null) {
            mListView.onRefreshComplete();
        } else {
            // The full-screen loading view appears only before anything has loaded. Later pull
            // refreshes keep the current rows visible.
            if (mList == null) {
                mLoadView.showLoadView();
            }
            mActivityMgr.getUserActivityListByCreate(mUser.get_id());
        }
    }

    public void onEventMainThread(ActivityList event) {
        // Other ActivityList replies also arrive here, but only the list of activities created by
        // the user is handled.
        if (event.isUserCretateList()) {
            mListView.onRefreshComplete();
            if (event.isError()) {
                // The failure view replaces the screen only when nothing has been loaded. If rows
                // are already shown, only the toast reports the error.
                if (mList == null) {
                    mLoadView.showLoadFailView();
                }
                ToastUtils.show(mContext, event.getUstr());
            } else {
                mLoadView.close();
                List<ActivityItem> result = event.getList();
                // An empty or null result leaves the previous list and the adapter untouched.
                if ((result != null) && (result.size() > 0)) {
                    mList = result;
                    mAdapter.setList(mList);
                }
                // Reached only when no load has ever returned items, so the user has nothing to
                // choose from. Confirming opens the publish screen and cancelling just closes;
                // both paths finish this screen without setting a result.
                if (mList == null) {
                    WarningDialog dialog = new WarningDialog(this,
                            new OnWaningDialogListener() {
                                @Override
                                public void OnRightClick() {
                                    Intent intent = new Intent(mContext,
                                            ActPublishPager.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void OnLeftClick() {
                                    finish();
                                }
                            });
                    dialog.setMsg(getString(R.string.actSponsor_noActDialogTip));
                    dialog.setLeftBtnText(getString(R.string.btn_cancel));
                    dialog.setRightBtnText(getString(R.string.btn_comfrim));
                    dialog.show();
                }
            }
        }
    }

}
