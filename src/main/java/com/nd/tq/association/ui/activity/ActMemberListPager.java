/*
 * Screen listing the members registered for one activity, opened with an ActExtras in its intent.
 * onCreate registers for bus events, then builds the list and the notice bar and asks ActivityMgr
 * for the members. The answer comes back as an ActRegMemberList event that fills the adapter. For
 * the activity's creator, rows carry checkboxes: the adapter reports each tick to the listener
 * here, which keeps mSelectedList and the select-all box in step. The notice button then passes
 * the selected ids on to ActNoticePager. Pulling down reloads the list, and tapping a member
 * marked as from the app opens their profile.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.smart.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActRegMember;
import com.nd.tq.association.core.activity.model.ActRegMemberList;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ActMemberListPager extends BaseActivity implements View.OnClickListener {
    
    protected String                           mActId;
    
    private String                             mActCreatorId;
    
    private TitleBarView                       mTitleBar;
    
    private Button                             mNoticeBtn;
    
    private View                               mNoticeRootView;
    
    private CheckBox                           mAllSelectBtn;
    
    /**
     * Null until the first successful load, so the adapter is built with null and receives data
     * later through setList.
     */
    private List<ActRegMember>                 mList;
    
    /**
     * Ids of ticked members in tick order, with no repeats; it is handed to the notice screen as
     * an ArrayList, which the cast in handleNotice relies on.
     */
    private List<String>                       mSelectedList = new ArrayList<String>();
    
    protected ActivityMgr                      mActMgr;
    
    private ActMemberListAdapter               mAdapter;
    
    /**
     * Created once by getOnCheckBoxListener and shared with the adapter.
     */
    private ActMemberListAdapter.OnCheckBoxListener mListener;
    
    /**
     * True only while the row listener unticks mAllSelectBtn itself, telling the select-all
     * handler not to clear the adapter's ticks.
     */
    private boolean                            mSyncingSelectAll;
    
    private PullToRefreshListView              mListView;
    
    protected User                             mUser;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_regmember);
        // Registered before init, because init starts the member load whose result arrives as an
        // event.
        registerBusEvent();
        
        init();
    }
    
    @Override
    protected void onDestroy() {
        
        // Unregistered before super.onDestroy so this screen stops receiving result events as it
        // goes away.
        unRegisterBusEvent();
        super.onDestroy();
    }
    
    private void init() {
        
        // Expects the launching intent to carry an ActExtras under "actExtras"; its creator id
        // later decides whether this user may select members.
        ActExtras mActExras = (ActExtras) getIntent().getExtras().getSerializable("actExtras");
        mActId = mActExras.getActId();
        mActCreatorId = mActExras.getCreatorId();
        mActMgr = ActivityMgr.getInstance(mAppContext);
        mUser = mHelper.getCurUser();
        initViews();
    }
    
    private void initViews() {
        
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setView(getString(R.string.title_activityMemberRegList), this);
        // The list is set up before the notice bar because initNoticeView configures mAdapter;
        // loading comes last so both exist when the result arrives.
        initListView();
        initNoticeView();
        loadMemberList();
    }
    
    private void initListView() {
        
        mListView = (PullToRefreshListView) findViewById(R.id.act_regListView);
        // Only pull-down refresh is enabled, and it reloads the whole list; onPullUpToRefresh
        // stays empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new ActMemberListAdapter(this, R.layout.item_activity_regmember, mList, getOnCheckBoxListener());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                
                loadMemberList();
            }
            
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of mList: position 1 is mList index 0, the first
                // member.
                ActRegMember member = mList.get(position-1);
                // Only members marked isFromAPP open a profile; clicks on other members do
                // nothing.
                if (member.isFromAPP()) {
                    String personId = mList.get(position-1).get_id();
                    Intent intent = new Intent(mContext, MemberInfoActivity.class);
                    intent.putExtra("witchFrom", 1);
                    intent.putExtra("person_id", personId);
                    startActivity(intent);
                }
            }
        });
    }
    
    private void initNoticeView() {
        
        // Checkboxes appear only when the current user created this activity.
        mAdapter.setManager(mUser.isActCreator(mActCreatorId));
        mNoticeRootView = findViewById(R.id.act_reglist_noticeRoot);
        mAllSelectBtn = (CheckBox) findViewById(R.id.act_reglist_noticeCheck);
        mNoticeBtn = (Button) findViewById(R.id.act_reglist_noticeBtn);
        mNoticeBtn.setOnClickListener(this);
        mAllSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                
                // A user tap on select-all ticks or clears every row through the adapter; when the
                // row listener unticks the box itself, the guard skips this.
                if (!mSyncingSelectAll) {
                    mAdapter.setSelectAllFlag(isChecked);
                }
            }
        });
    }
    
    private ActMemberListAdapter.OnCheckBoxListener getOnCheckBoxListener() {
        
        // Built lazily and cached, so the adapter and any later caller get the same instance.
        if (mListener == null) {
            mListener = new ActMemberListAdapter.OnCheckBoxListener() {
                
                @Override
                public void OnCheckBoxEvent(final ActRegMember item, final boolean isChecked) {
                    
                    // Adds the ID only once, so the size reaches mList.size() only when every
                    // member is selected.
                    if (isChecked) {
                        if (!mSelectedList.contains(item.get_id())) {
                            mSelectedList.add(item.get_id());
                        }
                        // With three members, ticking them in turn gives sizes 1, 2 and 3; at 3
                        // the select-all box is ticked, and because the guard is not set its
                        // handler calls setSelectAllFlag(true) and redraws the rows.
                        if (mSelectedList.size() == mList.size()) {
                            mAllSelectBtn.setChecked(true);
                        }
                    }
                    else {
                        mSelectedList.remove(item.get_id());
                        // Unchecking any row clears the select-all box without unchecking the
                        // other rows.
                        mSyncingSelectAll = true;
                        mAllSelectBtn.setChecked(false);
                        mSyncingSelectAll = false;
                    }
                }
            };
        }
        return mListener;
    }
    
    protected void loadMemberList() {
        
        // Returns nothing; the list comes back later through onEventMainThread(ActRegMemberList).
        mActMgr.getMemberList(mActId);
    }
    
    @Override
    public void onClick(final View v) {
        
        final int id = v.getId();
        switch (id) {
            case R.id.common_title_leftview:
                handleBack();
                break;
            case R.id.act_reglist_noticeBtn:
                handleNotice();
                break;
        }
    }
    
    private void handleNotice() {
        
        // An empty selection only shows a hint, so the notice screen opens only with at least one
        // id.
        if (mSelectedList == null || mSelectedList.size() == 0) {
            ToastUtils.show(this, R.string.actMember_noSelectedMember);
        }
        else {
            Intent intent = new Intent(this, ActNoticePager.class);
            // The notice screen gets this screen's own extras, so the activity data travels with
            // the selected ids under "noticeList".
            Bundle bundle = getIntent().getExtras();
            bundle.putStringArrayList("noticeList", (ArrayList<String>) mSelectedList);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    
    /**
     * Handles the member-list result: it ends the refresh spinner whatever the outcome, shows the
     * server message on error, and otherwise replaces the list and decides whether the notice bar
     * shows.
     */
    public void onEventMainThread(final ActRegMemberList event) {
        
        mListView.onRefreshComplete();
        if (event.isError()) {
            ToastUtils.show(this, event.getUstr());
        }
        else {
            List<ActRegMember> result = event.getList();
            
            // A null list keeps the old data.
            if (result == null) {
                ToastUtils.show(this, R.string.actMember_noRegMember);
            }
            else {
                mList = result;
                mAdapter.setList(mList);
                updateView();
            }
        }
    }
    
    private void updateView() {
        
        mListView.onRefreshComplete();
        // The notice bar shows only to the activity's creator, and only once a list has loaded.
        if (mList != null && mUser.isActCreator(mActCreatorId)) {
            mNoticeRootView.setVisibility(View.VISIBLE);
        }
        else {
            mNoticeRootView.setVisibility(View.GONE);
        }
    }
    
}
