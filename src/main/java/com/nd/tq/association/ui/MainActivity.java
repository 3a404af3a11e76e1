package com.nd.tq.association.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.event.BaseEvent;
import com.nd.tq.association.event.LogoutEvent;
import com.nd.tq.association.ui.activity.ActFragment;
import com.nd.tq.association.ui.club.AssociationFragment;
import com.nd.tq.association.ui.guidepage.GuideUtil;
import com.nd.tq.association.ui.im.MsgFragment;
import com.nd.tq.association.ui.user.PersonFragment;
import com.nd.tq.association.ui.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-tab host: keeps four tab fragments alive in one container and switches between them by
 * hiding and showing, so each tab keeps its state.
 */
public class MainActivity extends BaseFragmentActivity {
	
	private RadioButton mActRadio;
	private RadioButton mClubRadio;
	private View mMsgRoot;
	private RadioButton mMsgRadio;
	private RadioButton mMyInfoRadio;
	
	private ActFragment mActivityFragment;
	private AssociationFragment mClubFragment;
	private MsgFragment mMsgFragment;
	private PersonFragment mMeFragment;
	private BaseFragment mCurFragment;
	
	private ImageView mUnreadIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration comes before super.onCreate, so bus events posted during base setup are
		// already delivered here.
		registerBusEvent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_main);
		
		//启动消息服务
		mApplication.startImService();
		
		initView();
		
		//检测更新
		handleCheckVersion();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		showActGuide();
	}

	private void initView() {
		mActivityFragment = new ActFragment();
		mClubFragment = new AssociationFragment();
		mMsgFragment = new MsgFragment();
		mMeFragment = new PersonFragment();
		
		mActRadio = (RadioButton) findViewById(R.id.main_activiyRadio);
		mClubRadio = (RadioButton) findViewById(R.id.main_clubRadio);
		mMsgRoot = findViewById(R.id.main_msgRoot);
		mMsgRadio = (RadioButton) findViewById(R.id.main_msgRadio);
		mMyInfoRadio = (RadioButton) findViewById(R.id.main_myInfoRadio);
		
		
		mActRadio.setOnClickListener(mOnCheckedChanged);
		mClubRadio.setOnClickListener(mOnCheckedChanged);
		mMsgRoot.setOnClickListener(mOnCheckedChanged);
		mMsgRadio.setOnClickListener(mOnCheckedChanged);
		mMyInfoRadio.setOnClickListener(mOnCheckedChanged);
		
		mUnreadIcon  = (ImageView) findViewById(R.id.unread_msg_icon);
		
		// The unread dot is restored from the "isMsgComing" preference, so a message flagged
		// before this screen existed still shows.
		boolean isComing = SharePrefHelper.getInstance(this).getPref("isMsgComing", false);
		if(isComing) {
			mUnreadIcon.setVisibility(View.VISIBLE);
		}else {
			mUnreadIcon.setVisibility(View.INVISIBLE);
		}
		
		// The activity tab is the default; this also sets mCurFragment for the first time.
		showFragment(mActivityFragment);
	}
	
	private View.OnClickListener mOnCheckedChanged = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The message root and the message radio share one case, and checkRadio maps the root
			// to the radio so one button is always the checked one.
			checkRadio(v.getId());
			
			switch (v.getId()) {
			case R.id.main_activiyRadio:
				showFragment(mActivityFragment);
				break;
				
			case R.id.main_clubRadio:
				showFragment(mClubFragment);
				showClubGuide();
				break;
				
			case R.id.main_msgRoot:
			case R.id.main_msgRadio:
				// Opening the message tab clears both the dot and the stored flag, so it does not
				// come back on the next start.
				mUnreadIcon.setVisibility(View.INVISIBLE);
				SharePrefHelper.getInstance(MainActivity.this).setPref("isMsgComing", false);
				showFragment(mMsgFragment);
				break;
				
			case R.id.main_myInfoRadio:
				User user = UserMgr.getInstance().getCurUser();
				// Visitors never reach the personal tab: they get a prompt and the login screen,
				// and the previous fragment stays showing.
				if(user.isVisitor()) {
					ToastUtils.show(MainActivity.this, "请先登录");
					startActivity(new Intent(MainActivity.this,LoginActivity.class));
				}else {
					showFragment(mMeFragment);
					showMeGuide();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	private void checkRadio(int id) {
		// The message root is a container, not a RadioButton, so its id would fail the cast below.
		if(id == R.id.main_msgRoot){
			id = R.id.main_msgRadio;
		}
		// Clearing every button by hand is needed because the buttons use click listeners, not a
		// RadioGroup, so nothing unchecks them automatically.
		mActRadio.setChecked(false);
		mClubRadio.setChecked(false);
		mMsgRadio.setChecked(false);
		mMyInfoRadio.setChecked(false);
		
		RadioButton radioButton = (RadioButton) findViewById(id);
		radioButton.setChecked(true);
	}
	
	private void showFragment(BaseFragment fragment) {
		FragmentTransaction ft = mFmanager.beginTransaction();
    	// Re-selecting the current tab returns early, so no empty transaction is committed.
    	if(mCurFragment == null || !mCurFragment.equals(fragment)) {
    		if(mCurFragment != null) {
				ft.hide(mCurFragment);
			}
    	}else {
    		return;
    	}
		
		// Each fragment is added only once; later switches only hide and show it.
		if(!fragment.isAdded()){
			ft.add(R.id.main_container, fragment);
		}
		ft.show(fragment).commit();
		mCurFragment = fragment;
	}
	
	
	private void showActGuide() {
		List<Integer> resIds = new ArrayList<Integer>();
		resIds.add(R.drawable.guide_act_01);
		resIds.add(R.drawable.guide_act_02);
		GuideUtil.addGuideImage(this, ActFragment.class,resIds);
	}
	
	private void showClubGuide() {
		GuideUtil.addGuideImage(this, AssociationFragment.class,R.drawable.guide_club);
	}
	
	private void showMeGuide() {
		GuideUtil.addGuideImage(this, PersonFragment.class,R.drawable.guide_me);
	}
	
	@Override
	public void handleBack() {
		mApplication.exitBy2Click();
	}
	
	public void onEventMainThread(BaseEvent event) {
		// The dot is shown only while another tab is visible. The stored flag is cleared only
		// while the message tab is showing, so an unread dot comes back on the next start.
		if(mCurFragment != null && mCurFragment != mMsgFragment) {
			if("msgComing".equals(event.getMsg())) {
				mUnreadIcon.setVisibility(View.VISIBLE);
			}
		} else if(mCurFragment == mMsgFragment) {
			SharePrefHelper.getInstance(MainActivity.this).setPref("isMsgComing", false);
		}
	}
	
	public void onEventMainThread(LogoutEvent event) {
		finish();
	}

}
