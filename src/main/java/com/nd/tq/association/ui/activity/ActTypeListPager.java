/*
 * Screen that loads the list of activity types and returns the one the user taps to the calling
 * activity. init sets up the title, the load view and the list, then posts the type request. The
 * response either fills the adapter or switches the load view to its fail or no-data state.
 * Tapping a row puts the chosen ActType under the key "actType" with RESULT_OK and finishes.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActTypeList;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动分类
 * 
 */
public class ActTypeListPager extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private ActTypeListAdapter mAdapter;
    private List<ActType> mList;

    private TitleBarView mTitleBar;
    
    private ActivityMgr mActMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_typelist);
        init();
    }

    private void init() {
        // mActMgr must be set before loadData builds its request from it.
        mActMgr = ActivityMgr.getInstance(mAppContext);
    	mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_actType), this);

        this.initLoadView();
        this.initListview();
        this.loadData();
    }

    private void initListview() {
        mListView = (ListView) findViewById(R.id.actType_listview);
        // The adapter starts with no data and receives the list only when the request succeeds.
        mAdapter = new ActTypeListAdapter(this, R.layout.item_activity_type, null);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // mList is set only on a successful response, and the adapter has no rows before
                // that, so this lookup always runs against loaded data.
                ActType info = mList.get(position);
                Intent data = new Intent();
                data.putExtra("actType", info);
                setResult(RESULT_OK, data);
                finish();
            }});
    }

    @Override
    protected void loadData() {
    	mLoadView.showLoadView();
        mRequestClient.post(mActMgr.getActTypeRequest(), new ResponseHandler<JSONObject>() {
            @Override
            public void onSucess(Response resp) {
            	mLoadView.close();
                ActTypeList result = ActTypeList.praseJson((JSONObject) resp.getData(),
                        ActTypeList.class);
                // The load view is closed first, then replaced by the fail view on a server error
                // or by the no-data view when the list is null. An empty but non-null list is
                // still passed to the adapter.
                if (result.isError()) {
                	mLoadView.showLoadFailView();
                } else {
                	mList = result.getList();
                	if (mList == null)
                	    mLoadView.showNoDataView();
                	else{
                	    mAdapter.setList(mList);
                	}
                }
            }

            @Override
            public void onFail(Status status) {
            	mLoadView.showLoadFailView();
                // A null status still gets the fail view, only without a toast.
                if(status != null){
                	ToastUtils.show(mContext, status.getMsg());
                }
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
}
