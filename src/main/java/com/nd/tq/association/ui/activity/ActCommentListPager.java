/*
 * Screen that lists the comments of one activity, identified by the "actId" extra, and lets the
 * user post a new one. Requests go through ActivityMgr. Their results come back as bus events:
 * CommentsResponse for list pages and CommentUploadResponse for a posted comment. Pulling down
 * reloads page 0 and pulling up requests the next page of 10. A posted comment is inserted at the
 * top of the adapter without reloading.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.velmemex.lib.WaterPullToRefreshListView;

import java.util.List;

public class ActCommentListPager extends BaseActivity implements android.view.View.OnClickListener {

	private TitleBarView mTitleBar;
	private Button mCommentBtn;
	private EditText mCommentEdt;
	private WaterPullToRefreshListView mListView;
	private ActCommentListAdapter mAdapter;
	
	private String mActId;
	private ActivityMgr mActMgr;
	private List<Comment> mList;
	
	/**
	 * Next page to request; it only advances after a non-empty page arrives.
	 */
	private int mPageNum = 0;
	/**
	 * Set by the last pull gesture and read both when requesting and when the response arrives.
	 */
	private boolean isRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_comment_list);
		// Registration comes before init, because init already fires the first list request, whose
		// response must be delivered here.
		registerBusEvent();
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before the activity is torn down, so no event reaches the destroyed views.
		unRegisterBusEvent();
		super.onDestroy();
	}
	
	private void init() {
		// The intent must carry extras containing "actId"; getExtras() is dereferenced directly.
		mActId = getIntent().getExtras().getString("actId");
		mActMgr = ActivityMgr.getInstance(mAppContext);
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.title_activityCommentList),this);
		
		mCommentBtn = (Button) findViewById(R.id.chat_btn_send);
		mCommentBtn.setOnClickListener(this);
		mCommentEdt = (EditText) findViewById(R.id.chat_edit);
		
		initListView();
		// The first load has isRefresh false and mPageNum 0, so it requests page 0 with a page
		// size of 10.
		loadCommentList();
		
	}
	
	private void initListView() {
		mListView = (WaterPullToRefreshListView) findViewById(R.id.act_listview);
		mAdapter = new ActCommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {

			@Override
			public void OnDownPullToRefresh() {
				isRefresh = true;
				loadCommentList();
				
			}

			@Override
			public void OnUpPullToRefresh() {
				isRefresh = false;
				loadCommentList();
				
			}
		});
	}
	
	
	private void loadCommentList() {
		if(isRefresh) {
			mPageNum = 0;
		}
		mActMgr.getCommentList(mActId,mPageNum,10);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The title bar's left view was given this class as its listener in initViews, so back
		// presses arrive here.
		case R.id.common_title_leftview:
			handleBack();
			break;
		case R.id.chat_btn_send:
			String content = mCommentEdt.getText().toString().trim();
			// Text is trimmed first, so whitespace-only input counts as empty and only shows a
			// prompt toast.
			if(!TextUtils.isEmpty(content)) {
				handleUploadComment(content);
			}else {
				ToastUtils.show(this, "说点什么吧");
			}
			break;
		default:
			break;
		}
		
	}
	
	private void handleUploadComment(String content) {
		User user = mHelper.getCurUser();
		// Visitors are sent to the login screen instead of posting; the typed text stays in the
		// box.
		if(user.isVisitor()) {
			ToastUtils.show(this, "评论前请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		}else {
			mActMgr.uploadComment(mActId,user.get_id(),content);
		}
		
	}
	
	public void onEventMainThread(CommentsResponse event) {
		// The refresh indicator is stopped before checking for an error, so failures do not leave
		// it spinning.
		mListView.OnCompletedRefresh();
		if(event.isError()) {
			ToastUtils.show(this, event.getUstr());
		}else if(event.isAct()){
			List<Comment> result =  event.getComments();
			if(result != null) {
				if(isRefresh) {
					handleRefreshResult(result);
				}else {
					handleLoadResult(result);
				}
			}
		}
	}
	
	public void onEventMainThread(CommentUploadResponse event) {
		if(event.isError()) {
			ToastUtils.show(this, event.getUstr());
		}else {
			if(event.isAct()) {
				Comment result = event.getComment();
				if(result != null) {
					mCommentEdt.setText("");
					// The new comment is placed at position 0 so it appears at the top without
					// refetching the page.
					mAdapter.add(result, 0);
					ToastUtils.show(this, "评论成功");
				}
				
			}
		}
	}
	
	private void handleRefreshResult(List<Comment> result) {
		if(result != null && result.size() > 0){  
            mList = result;
            mAdapter.setList(mList);
            // For example, after refreshing, page 0 is shown and mPageNum becomes 1, so the next
            // pull-up requests page 1.
            mPageNum++;
        }else{
        	if(mList != null && mList.size() > 0){
        		
            }
        	
        }
	}
	
	private void handleLoadResult(List<Comment> result) {
		if(result != null && result.size() > 0) {
			// A non-empty page becomes the adapter's whole list and the page counter advances; an
			// empty page changes nothing.
			mList = result;
			mAdapter.setList(mList);
			mPageNum++;
		}
	}

}
