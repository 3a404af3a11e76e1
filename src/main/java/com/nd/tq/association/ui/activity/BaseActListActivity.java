/*
 * Base for screens that list activities in a pull-to-refresh list and keep those rows in step with
 * activity changes reported over the event bus. onCreate sets the layout, registers for bus
 * events, gets ActivityMgr and the current user, then runs init, which builds the views and calls
 * loadData; subclasses fill mList and the adapter from their results. Each onEventMainThread
 * handler finds the changed activity in mList by its id, edits or removes it, then refreshes the
 * adapter. The handlers assume mList is the list the adapter shows, so positions match.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.smart.adapter.SmartAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.RegSuccessEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.velmemex.lib.WaterPullToRefreshListView;

import java.util.List;

/**
 * 活动列表抽象类
 * 
 * ClubActListPager(群相关的活动列表)
 *
 */
public abstract class BaseActListActivity<K extends SmartAdapter<ActivityItem>> 
        extends BaseActivity implements View.OnClickListener {
    
    protected WaterPullToRefreshListView mListView;
    protected K mAdapter;
    
    protected TitleBarView mTitleBar;
    protected List<ActivityItem> mList;
    protected ActivityMgr mActMgr;
    protected User mUser;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called before setContentView so a subclass can swap the layout; the
        // default is the activity list page.
        int layoutId = this.getLayoutId();
        this.setContentView(layoutId);
        this.registerBusEvent();
        mActMgr = ActivityMgr.getInstance(mContext);
        mUser = mHelper.getCurUser();
        init();
    }

    protected int getLayoutId() {
        return R.layout.pager_activity_list;
    }

    /**
     * Subclasses that read intent extras override this and set their fields before calling super,
     * because loadData runs at the end of this method.
     */
    protected void init() {
        this.initViews();
        this.loadData();
    }

    protected void initViews() {
        mTitleBar = (TitleBarView) this.findViewById(R.id.titlebar);
        initTitle();
        initListView();
    }
    
    abstract protected void initTitle();

    protected void initListView(){
        // Subclasses extend initListView to add the list mode and the refresh and click listeners
        // after calling this.
        mAdapter = (K) new ActListAdapter(this);
        mListView = (WaterPullToRefreshListView) this.findViewById(R.id.act_listview);  
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_leftview:
                handleBack();
                break;
        }
    }
    
    abstract protected void loadData(); 

    public void onEventMainThread(ActEditEvent result){
    	 // Each handler returns early until the views and adapter exist, and also when nothing has
    	 // loaded yet.
    	 if(this.mListView == null || this.mAdapter == null){
             return;
         }

    	 String id = result.getId();
         ActivityDetail event = result.getResult().getEvent();
    	 
         if(this.mList == null || this.mList.size() <= 0){
        	 return;
         }
         
    	int index = -1;
        
        int count = mList.size();
        ActivityItem item;
        // Only the first item whose id matches is updated; actDetailToItem applies the edited
        // detail to that existing item in place.
        for(int i = 0; i < count; i++){
        	item = mList.get(i);
        	if(item.get_id().equals(id)){
        		index = i;
        		ActivityMgr.actDetailToItem(item, event);
        		break;
        	}
        }
        
        // Unlike the other handlers, this one redraws only when a match was found.
        if (this.mAdapter != null && this.mListView != null && index != -1) {
        	this.mAdapter.notifyDataSetChanged();
		}
    }
    
    public void onEventMainThread(ActPassEvent result){
    	 if(this.mListView == null || this.mAdapter == null){
             return;
         }

    	 String id = result.getId();
    	 
         if(this.mList == null || this.mList.size() <= 0){
        	 return;
         }
         
        int count = mList.size();
        ActivityItem item;
        for(int i = 0; i < count; i++){
        	item = mList.get(i);
        	if(item.get_id().equals(id)){
        		// The event's status replaces the item's status, and the adapter is redrawn even
        		// when no id matched.
        		item.setStatus(result.getStatus());
        		break;
        	}
        }
        
        this.mAdapter.notifyDataSetChanged();
    }
    
    public void onEventMainThread(ActDeleteEvent result){
    	 if(this.mListView == null || this.mAdapter == null){
             return;
         }

    	 String id = result.getId();
    	 
         if(this.mList == null || this.mList.size() <= 0){
        	 return;
         }
         
         int index = -1;
    	 
         int count = mList.size();
         ActivityItem item;
         for(int i = 0; i < count; i++){
         	item = mList.get(i);
         	if(item.get_id().equals(id)){
         		index = i;
         		break;
         	}
         }
         
         // The index found in mList is passed to the adapter's delete, which relies on both
         // holding the same order.
         if(index != -1){
        	this.mAdapter.delete(index);
        	this.mAdapter.notifyDataSetChanged();
         }
    }
    
    public void onEventMainThread(RegSuccessEvent result){
    	 if(this.mListView == null || this.mAdapter == null){
             return;
         }

    	 String id = result.getId();
    	 
         if(this.mList == null || this.mList.size() <= 0){
        	 return;
         }
         
        int count = mList.size();
        ActivityItem item;
        for(int i = 0; i < count; i++){
        	item = mList.get(i);
        	if(item.get_id().equals(id)){
        		// A successful registration raises the local apply count by one instead of
        		// reloading the list; for example, 4 becomes 5.
        		int apply = item.getApply_count();
        		item.setApply_count(apply + 1);
        		break;
        	}
        }
        
        this.mAdapter.notifyDataSetChanged();
    }
    
    public void onEventMainThread(SponsorStatusEvent result){
    	 if(this.mListView == null || this.mAdapter == null){
             return;
         }

    	 String id = result.getId();
    	 
         if(this.mList == null || this.mList.size() <= 0){
        	 return;
         }
         
        int count = mList.size();
        ActivityItem item;
        for(int i = 0; i < count; i++){
        	item = mList.get(i);
        	if(item.get_id().equals(id)){
        	    item.setSponsor_status(result.getStatus());
        		break;
        	}
        }
        
        this.mAdapter.notifyDataSetChanged();
    }
    
    
    /**
     * Opens the detail page, passing the activity id and creator id as a serializable ActExtras
     * under "actExtras".
     */
    public void skipActDetailPage(ActivityItem actItem){
        Bundle args = new Bundle();
        ActExtras extras = new ActExtras(actItem.get_id(), actItem.getCreatorId());
        args.putSerializable("actExtras", extras);
        Intent intent = new Intent(mContext, ActDetailPager.class);
        intent.putExtras(args);
        startActivity(intent);
    }
    
}
