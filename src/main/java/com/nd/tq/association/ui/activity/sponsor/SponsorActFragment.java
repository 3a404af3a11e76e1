/*
 * Fragment for the sponsored-activity tab. It lists activities from ActivityMgr's sponsored-list
 * request and keeps them in step with edit, approval, delete, registration and sponsor-status
 * events. It registers with the TalneRio bus in onCreate and unregisters in onDestroy, so events
 * reach the onEventMainThread overloads only between those two calls. Data loads through lazyLoad,
 * which reuses a list already loaded, and again on pull-down refresh. The five change handlers
 * find the item by id in mList and either update it or, on delete, remove it through the adapter,
 * then redraw the list.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.ActivityList;
import com.nd.tq.association.ui.BaseLazyFragment;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.RegSuccessEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.WaterPullToRefreshListView.Mode;
import com.velmemex.lib.WaterPullToRefreshListView.OnListItemClickListener;
import com.velmemex.lib.WaterPullToRefreshListView.OnWaterPullRefreshListener;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.List;

import org.talnerio.TalneRio;

/**
 *
 * @Description: 申请赞助活动
 *
 */

public class SponsorActFragment extends BaseLazyFragment {

    private WaterPullToRefreshListView mListView;
    private SponsorActListAdapter mAdapter;

    /**
     * Null until the first successful reply with a non-null list. The change handlers search it by
     * id.
     */
    private List<ActivityItem> mList;

    private ActivityMgr mActMgr;

    public static SponsorActFragment newInstance() {
        SponsorActFragment newFragment = new SponsorActFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any views exist, which is why each change handler below
        // first checks mListView and mAdapter for null.
        TalneRio.getInstance().register(this);
        mActMgr = ActivityMgr.getInstance(mAppContext);

    }

    @Override
    public void onDestroy() {
        // Unregistered before the base class tears down, so no further events reach this fragment.
        TalneRio.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.pager_activity_sponsor_activity_list;
    }

    @Override
    protected void initViews(View view) {
        mListView = (WaterPullToRefreshListView) view
                .findViewById(R.id.actSponsor_actListview);
        mAdapter = new SponsorActListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Only pull-down refresh is enabled, which is why OnUpPullToRefresh below is left empty.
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
                // Position indexes mList directly. The detail page receives the activity id and
                // creator id, bundled in an ActExtras under the key actExtras.
                ActivityItem item = mList.get(position);
                Bundle bundle = new Bundle();
                ActExtras actEx = new ActExtras(item.get_id(),
                        item.getCreatorId());
                bundle.putSerializable("actExtras", actEx);
                Intent detailIntent = new Intent(mContext,
                        ActDetailPager.class);
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // On a later visit to the tab, a non-empty list that is already loaded is shown again
        // without a new request. A null or empty list triggers a fetch.
        if (mList != null && mList.size() > 0) {
            mAdapter.setList(mList);
        } else {
            loadData();
        }
    }

    // 加载数据
    private void loadData() {
        mActMgr.getSponsoredActList();
    }

    public void onEventMainThread(ActivityList event) {
        // Only replies to the sponsored-list request are handled here.
        if (event.isSponsorListByGet()) {
            mListView.OnCompletedRefresh();
            if (event.isError()) {
                ToastUtils.show(mContext, event.getUstr());
            } else {
                List<ActivityItem> result = event.getList();
                // A null result keeps the previous rows, while an empty list replaces them.
                if (result != null) {
                    mList = result;
                    mAdapter.setList(mList);
                }
            }
        }
    }

    // 活动编辑后的回调
    public void onEventMainThread(ActEditEvent event) {
        // Events can arrive before initViews has run, because registration happens in onCreate.
        if (mListView == null || mAdapter == null) {
            return;
        }
        String id = event.getId();
        ActivityDetail activitydetail = event.getResult().getEvent();
        if (mList != null) {
            int size = mList.size();
            ActivityItem obj;
            int position = -1;
            if (size > 0) {
                // Stops at the first item whose id matches, and passes that item and the edited
                // detail to actDetailToItem.
                for (int i = 0; i < size; i++) {
                    obj = mList.get(i);
                    if (obj.get_id().equals(id)) {
                        position = i;
                        ActivityMgr.actDetailToItem(obj, activitydetail);
                        break;
                    }
                }
                // Redraws only when a matching item was found.
                if (mAdapter != null && mListView != null && position != -1) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    // 活动审核后的回调
    public void onEventMainThread(ActPassEvent event) {
        if (mListView == null || mAdapter == null) {
            return;
        }

        String id = event.getId();
        ActivityItem obj;
        if (mList != null) {
            int size = mList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    obj = mList.get(i);
                    if (obj.get_id().equals(id)) {
                        // The item takes the status carried by the event. The list is redrawn
                        // below whether or not an id matched.
                        obj.setStatus(event.getStatus());
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    // 活动删除后的回调
    public void onEventMainThread(ActDeleteEvent event) {
        if (mListView == null || mAdapter == null) {
            return;
        }
        String id = event.getId();
        ActivityItem obj;
        if (mList != null) {
            int size = mList.size();
            if (size > 0) {
                int position = -1;
                for (int i = 0; i < size; i++) {
                    obj = mList.get(i);
                    if (obj.get_id().equals(id)) {
                        position = i;
                        break;
                    }
                }
                // Nothing is removed when the id is not in the list. Otherwise the index found in
                // mList is passed to the adapter's delete.
                if (position != -1) {
                    mAdapter.delete(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

    }

    // 活动点报名后的回调
    public void onEventMainThread(RegSuccessEvent event) {
        if (mListView == null || mAdapter == null) {
            return;
        }

        String id = event.getId();
        ActivityItem obj;
        if (mList != null) {
            int size = mList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    obj = mList.get(i);
                    if (obj.get_id().equals(id)) {
                        // A successful registration adds one to the item's apply count locally,
                        // without reloading the list.
                        obj.setApply_count(obj.getApply_count() + 1);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    // 赞助状态变更后的回调
    public void onEventMainThread(SponsorStatusEvent event) {
        if (mListView == null || mAdapter == null) {
            return;
        }

        String id = event.getId();

        ActivityItem obj;
        if (mList != null) {
            int size = mList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    obj = mList.get(i);
                    if (obj.get_id().equals(id)) {
                        // The item takes the sponsor status carried by the event. The list is
                        // redrawn below whether or not an id matched.
                        obj.setSponsor_status(event.getStatus());
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

}
