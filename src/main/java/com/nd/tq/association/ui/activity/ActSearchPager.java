/*
 * Search screen for activities: the user types a keyword, ActivityMgr is asked for a page of
 * matches, and the results arrive later as a SearchActivityList event handled on the main thread.
 * The isRefresh flag and mPageNum are shared between the pull listeners, loadSearchData and the
 * result handler. A new search or a down-pull restarts at page 0 and replaces the list, while an
 * up-pull asks for the next page and appends it. The page number advances only when a page comes
 * back non-empty, and the screen switches between the list with a result count and an empty-state
 * layout.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smart.utils.ToastUtils;
import com.android.smart.view.ClearEditText;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.SearchActivityList;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

/**
 * 活动搜索页
 * 
 */
public class ActSearchPager extends BaseActivity implements View.OnClickListener {

    private LinearLayout noContentLayout;
    private ImageView noContentImg;
    private TextView noContentTxt;
    private TextView resultInfo;
    private WaterPullToRefreshListView mListView;
    
    private ActListAdapter mAdapter;
    private List<ActivityItem> mList;
    
    private ActivityMgr mActMgr;
    
    private String keyword;
    private int mPageNum = 0;
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the SearchActivityList results.
        TalneRio.getInstance().register(this);
        setContentView(R.layout.pager_activity_search);
        initViews();
        // mActMgr is set after initViews, which works because the listeners built there call it
        // only on later user input.
        mActMgr = ActivityMgr.getInstance(super.mAppContext);
    }

    public void initViews() {
        TitleBarView titlebar = (TitleBarView) this.findViewById(R.id.titlebar);
        titlebar.setView(this.getString(R.string.title_activitySearch), this);

        mListView = (WaterPullToRefreshListView) this.findViewById(R.id.act_listview);
        mAdapter = new ActListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener(){
			@Override
            public void OnUpPullToRefresh() {
            	// An up-pull keeps mPageNum, so the request asks for the page after the last
            	// non-empty one, and the result is appended.
            	isRefresh = false;
            	loadSearchData();
            }
            
            @Override
            public void OnDownPullToRefresh() {
            	isRefresh = true;
            	loadSearchData();
            }});
        mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener(){
        	
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList directly, so this relies on the adapter showing mList
				// in the same order.
				ActivityItem actItem = mList.get(position);

                Bundle args = new Bundle();
                ActExtras extras = new ActExtras(actItem.get_id(), actItem.getCreatorId());
                args.putSerializable("actExtras", extras);
                Intent intent = new Intent(mContext, ActDetailPager.class);
                intent.putExtras(args);
                startActivity(intent);
			}});

        noContentLayout = (LinearLayout) this.findViewById(R.id.noContentLayout);
        noContentImg = (ImageView) this.findViewById(R.id.noContentImg);
        noContentTxt = (TextView) this.findViewById(R.id.noContentTxt);
        resultInfo = (TextView) this.findViewById(R.id.search_result_info);

        ClearEditText searchBtn = (ClearEditText) this.findViewById(R.id.searchBtn);
        searchBtn.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                String searchStr = v.getText().toString().trim();
                // IME_NULL covers the Enter key and IME_ACTION_SEARCH covers the keyboard's search
                // button. Both are consumed by returning true, even when the text is empty and
                // only a hint toast is shown. Other actions return false and get default handling.
                if ((actionId == EditorInfo.IME_NULL)||(actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if(TextUtils.isEmpty(searchStr)){
                        ToastUtils.show(ActSearchPager.this, R.string.actSearch_searchHint);
                    }else{
                        keyword = searchStr;
                        doSearch();
                    }
                    
                    result = true;
                }
                return result;
            }});
    }

    public void doSearch(){
    	isRefresh = true;
        // The load dialog is shown only for a typed search, not for pulls; it is hidden as soon as
        // any SearchActivityList event arrives.
        mLoadDialog.show();
        loadSearchData();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_leftview:
                finish();
                break;
        }
    }

    
    /**************************************************************************
     * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<  搜索列表数据  >>>>>>>>>>>>>>>>>>>>>>>>>>>>> *
     *************************************************************************/
    private void loadSearchData() {
      // Example: after two non-empty pages mPageNum is 2; a down-pull resets it to 0 and asks for
      // the first page again.
      if(isRefresh){
      	mPageNum = 0;
      }
      mActMgr.getSearchActivityList(keyword, mPageNum);
    }
    
    /**
     * Results come asynchronously over TalneRio; only search and default list results are handled
     * here.
     */
    public void onEventMainThread(SearchActivityList result){
    	mLoadDialog.hide();
    	// Only results flagged as search or default lists are processed, but the dialog above is
    	// hidden for every result.
    	if (result.isSearchList() || result.isDefultList()){
			if (result.isError()) {
				if (mList == null){
					
				}
				ToastUtils.show(mContext, result.getUstr());
				mListView.OnCompletedRefresh();
			}else{
				List<ActivityItem> list = result.getList();
				// isRefresh is cleared once the refresh result is handled, so later results append
				// unless another search or down-pull sets it again.
				if(isRefresh){
					isRefresh= false;
					handleRefreshResult(list);
				}else{
					handleLoadResult(list);
				}
				
				// The empty state is judged from the adapter after merging, so an empty next page
				// keeps the earlier rows visible.
				if(mAdapter.isEmpty()){
					this.noContentImg.setImageResource(R.drawable.img_search_none);
					this.noContentTxt.setText(getResources().getString(R.string.actSearch_noSearchResult));
					
					this.noContentLayout.setVisibility(View.VISIBLE);
					this.resultInfo.setVisibility(View.GONE);
					this.mListView.setVisibility(View.GONE);
				}else{
					this.resultInfo.setText(getResources().getString(R.string.actSearch_SearchResultInfo, list.size()));
					this.resultInfo.setVisibility(View.VISIBLE);
					
					this.noContentLayout.setVisibility(View.GONE);
					this.mListView.setVisibility(View.VISIBLE);
				}
				
			}
    	}
    }
    
    private void handleRefreshResult(List<ActivityItem> result) {
        mListView.OnCompletedRefresh();
        // An empty refresh clears the previous list; the no-data toast appears only
        // when nothing had loaded before.
        if (result != null && result.size() > 0) {
            mList = result;
            mAdapter.setList(mList);
            mPageNum ++;
        }else{
        	if(mList == null || mList.size() <= 0){
        		ToastUtils.show(mContext, R.string.actList_noData);
        	}
        	mList = new ArrayList<ActivityItem>();
        	mAdapter.setList(mList);
        }
    }
    
    private void handleLoadResult(List<ActivityItem> result) {
    	mListView.OnCompletedRefresh();
        // A null or empty next page leaves both the list and mPageNum unchanged, so the next
        // up-pull asks for the same page again.
        if (result != null && result.size() > 0) {
        	// If nothing had loaded before, the page becomes the list instead of being appended.
        	if(mList != null){
        		mAdapter.addAll(result);
        	}else{
        		mList = result;
        		mAdapter.setList(mList);
        	}
            mPageNum ++;
        }
    }
}
