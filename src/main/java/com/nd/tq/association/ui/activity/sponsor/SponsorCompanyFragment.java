/*
 * Lazily loaded fragment that lists sponsoring companies in a pull-down-to-refresh list. Data is
 * requested through ActivityMgr. The SponsorCompanyList handler stops the refresh indicator and
 * passes a non-null list to the adapter. The fragment stays registered with TalneRio from onCreate
 * until onDestroy.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.os.Bundle;
import android.view.View;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.SponsorCompany;
import com.nd.tq.association.core.activity.model.SponsorCompanyList;
import com.nd.tq.association.ui.BaseLazyFragment;
import com.velmemex.lib.WaterPullToRefreshListView;

import java.util.List;

import org.talnerio.TalneRio;

public class SponsorCompanyFragment extends BaseLazyFragment {

	private WaterPullToRefreshListView mListView;
	
	private SponsorCompanyListAdapter mAdapter;
	
	/**
	 * Last list received; lazyLoad reuses it instead of requesting the list again.
	 */
	private List<SponsorCompany> mList;
	
	private ActivityMgr mActMgr;
	
	public static SponsorCompanyFragment newInstance(){
		SponsorCompanyFragment newFragment = new SponsorCompanyFragment();
		return newFragment;
	}
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
    	// Registering here is paired with unregistering in onDestroy, so the subscription lasts
    	// exactly as long as the fragment.
    	TalneRio.getInstance().register(this);
    	mActMgr = ActivityMgr.getInstance(mAppContext);
    }
    
    @Override
    public void onDestroy() {
    	TalneRio.getInstance().unregister(this);
    	super.onDestroy();
    }
	
	@Override
	protected int getContentViewId() {
		return R.layout.pager_activity_sponsor_company_list;
	}

	@Override
	protected void initViews(View v) {
		mListView = (WaterPullToRefreshListView) v.findViewById(R.id.actSponsor_companylist);
		mAdapter = new SponsorCompanyListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is enabled, which is why the up-pull callback is left empty.
		mListView.setMode(WaterPullToRefreshListView.Mode.DOWN_REFRESH);
		mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {
			
			@Override
			public void OnUpPullToRefresh() {
			}
			
			@Override
			public void OnDownPullToRefresh() {
				loadData();
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// If a non-empty list was already received, the adapter is refilled from it without a
		// request. A null or empty list triggers a fetch.
		if(mList != null && mList.size()>0){
			mAdapter.setList(mList);
		}else{
			loadData();
		}
	}
	
	private void loadData(){
		mActMgr.getSponsorCompanyList();
	}
	
	public void onEventMainThread(SponsorCompanyList event){
		// The indicator is stopped before the outcome is checked, so it also ends on errors. An
		// error only toasts its message, and a null list on success leaves the earlier rows in
		// place.
		mListView.OnCompletedRefresh();
		if(event.isError()){
			ToastUtils.show(mContext, event.getUstr());
		}else{
			List<SponsorCompany> result = event.getList();
			if(result != null){
				mList = result;
				mAdapter.setList(mList);
			}
		}
	}
	
}
