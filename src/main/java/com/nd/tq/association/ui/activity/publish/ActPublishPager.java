/*
 * Runs the screen where a user fills in and publishes an activity: club, online or offline scene,
 * type, start and end time, name, address, description and up to three images. Picker screens,
 * dialogs and event-bus callbacks write into one shared ActPublishRequest as the user chooses
 * values. isCanPublish copies the typed text into that request and checks every field. A
 * confirmation dialog then hands the request to ActivityMgr, and the result comes back as a
 * PublishResult event. Label texts, the request and the image list are saved on configuration
 * change and restored in init.
 */
package com.nd.tq.association.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.smart.image.photo.CameraUtil;
import com.android.smart.utils.DateUtil;
import com.android.smart.utils.Logger;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ClubItem;
import com.nd.tq.association.core.activity.model.PublishResult;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseImgSelectActivity;
import com.nd.tq.association.ui.activity.ActTypeListPager;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.UserOnlineListPager;
import com.nd.tq.association.ui.club.RefreshEvent;
import com.nd.tq.association.ui.common.dialog.DateTimePickerDialog;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.img.ImgShowActivity;
import com.nd.tq.association.ui.common.img.ImgShowInfo;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;
import com.nd.tq.association.ui.imgselector.ImgSelectorBundle;
import com.nd.tq.association.ui.imgselector.ImgSelectorCofrimEvent;
import com.nd.tq.association.ui.imgselector.ImgSelectorHelper;
import com.nd.tq.association.util.TimeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.talnerio.TalneRio;

/**
 * @description 活动发布界面
 */
public class ActPublishPager extends BaseImgSelectActivity implements View.OnClickListener {

	/**
	 * The two values of the private type field, which defaults to offline. It decides which menus
	 * are shown, which fields are validated, the event type sent with the request, and which list
	 * screen opens after a successful publish.
	 */
	protected static final String TYPE_ONLINE = "online";
	protected static final String TYPE_OFFLINE = "offline";
	
	//class key
	protected static final String KEY_RELEASE_INFO = "releaseInfo";
	/**
	 * The labels are saved as their displayed text, so on restore each one is compared against its
	 * tip string to tell a real choice from the placeholder.
	 */
	protected static final String KEY_CLUB_NAME = "clubName";
	protected static final String KEY_ACT_TYPE = "actType";
	protected static final String KEY_START_TIME = "startTime";
	protected static final String KEY_END_TIME = "endTime";
	protected static final String KEY_IMAGES = "imgs";
	
	/**
	 * Request codes that onActivityResult uses to route results from the club and type picker
	 * screens.
	 */
	protected static final int REQUEST_CLUBLIST_PAGE_CODE = 9;
	protected static final int REQUEST_TYPELIST_PAGE_CODE = 10;

	/**
	 * Pattern used to render the chosen start and end times into their labels.
	 */
	protected static final String TIME_FORMAT = "yyyy-MM-dd HH:mm"; 
	
	/**
	 * Passed to the gallery selector as its limit. It also decides whether tapping the grid slot
	 * after the last image previews or opens the selector.
	 */
	protected static final int IMG_MAX_NUM = 3;
	protected static final int IMG_MIN_NUM = 1;
	
	/**
	 * Only the denominator of the description counter, so 120 typed characters show as "120/3000".
	 */
	protected static final int INFO_MAX_LENGTH = 3000;
	
	/**活动发布请求参数*/
	protected ActPublishRequest mReleaseInfo;
	
	//textview color
	protected int mContentTextNormalColor;
	protected int mContentTextHintColor;
	
	//general
	protected String mGroupId;
	protected User mUser;
	protected ImgSelectorHelper mImgSelectorHelper;

	//data source
	protected ActivityMgr mActMgr;
	
	//views
	protected TitleBarView mTitleBar;
	protected Button mPublishBtn;
	protected View mClubMenu;
	protected View mTypeMenu;
	protected View mSenceMenu;
	protected View mStartTimeMenu;
	protected View mEndTimeMenu;
	protected View mAddressMenu;
	protected TextView mClubName;
	protected TextView mTypeText;
	protected TextView mSenceText;
	protected TextView mStartTimeText;
	protected TextView mEndTimeText;
	protected EditText mNameEdit;
	protected EditText mAddressEdit;
	protected EditText mInfoEdit;
	protected TextView mInfoEditNum;
	protected GridView mImgGridView;
	/**
	 * Null or empty means no images. The grid, validation, publishing and state saving all read
	 * this same list.
	 */
	protected List<ImgGridItem> mImgItems;
	protected ImgGridAdapter mImgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before init, because init looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_publish);
		init(savedInstanceState);
	}
	
	@Override
	public void finish() {
		// The helper comes from getInstance and is shared, so its temporary selection is cleared
		// whenever this screen closes.
		if(mImgSelectorHelper != null){
			mImgSelectorHelper.clear();
		}
		super.finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the request plus the visible label texts. The image list is an ArrayList in every
		// path shown here that builds it, which is what the Serializable cast relies on.
		outState.putSerializable(KEY_RELEASE_INFO, mReleaseInfo);
		outState.putString(KEY_CLUB_NAME, mClubName.getText().toString());
		outState.putString(KEY_ACT_TYPE, mTypeText.getText().toString());
		outState.putString(KEY_START_TIME, mStartTimeText.getText().toString());
		outState.putString(KEY_END_TIME, mEndTimeText.getText().toString());
		outState.putSerializable(KEY_IMAGES, (Serializable)mImgItems);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化
	 * @param savedInstanceState
	 */
	protected void init(Bundle savedInstanceState) {
		// Registers this screen on the event bus so the onEventMainThread methods receive selector
		// and publish events.
		registerBusEvent();
		mUser = mHelper.getCurUser();
		mActMgr = ActivityMgr.getInstance(mAppContext);
		mImgSelectorHelper = ImgSelectorHelper.getInstance();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
		    mGroupId = bundle.getString("group_id");
		} 
		if (mReleaseInfo != null && TYPE_ONLINE.equals(mReleaseInfo.getEventType())) type = TYPE_ONLINE;
		// initViews has to run before the restore below, because the restore writes into the
		// labels and into the adapter that initViews creates.
		initViews(getString(R.string.title_activityRelease));
		
		if(savedInstanceState != null){
			mReleaseInfo = (ActPublishRequest)savedInstanceState.getSerializable(KEY_RELEASE_INFO);
			String clubName = savedInstanceState.getString(KEY_CLUB_NAME);
			String actType = savedInstanceState.getString(KEY_ACT_TYPE);
			String startTime = savedInstanceState.getString(KEY_START_TIME);
			String endTime = savedInstanceState.getString(KEY_END_TIME);
			mImgItems = (List<ImgGridItem>) savedInstanceState.getSerializable(KEY_IMAGES);
			// A saved label is applied only when it is non-empty and differs from its tip text, so
			// unchosen labels keep the hint color.
			if(!TextUtils.isEmpty(clubName)
					&& !clubName.equals(getString(R.string.actRelease_labelClubTip))){
				changeTextColor(mClubName, mContentTextNormalColor);
				mClubName.setText(clubName);
			}
			if(!TextUtils.isEmpty(actType)
					&& !actType.equals(getString(R.string.actRelease_labelTypeTip))){
				changeTextColor(mTypeText, mContentTextNormalColor);
				mTypeText.setText(actType);
			}
			if(!TextUtils.isEmpty(startTime)
					&& !startTime.equals(getString(R.string.actRelease_labelStartTimeTip))){
				changeTextColor(mStartTimeText, mContentTextNormalColor);
				mStartTimeText.setText(startTime);
			}
			if(!TextUtils.isEmpty(endTime)
					&& !endTime.equals(getString(R.string.actRelease_labelEndTimeTip))){
				changeTextColor(mEndTimeText, mContentTextNormalColor);
				mEndTimeText.setText(endTime);
			}
			if(mImgItems != null && mImgItems.size() > 0){
				mImgAdapter.setList(mImgItems);
			}
		}
		// A new request is created only when none was restored. Its group id may be null here; the
		// club picker fills it in later.
		if(mReleaseInfo == null){
			mReleaseInfo = new ActPublishRequest();
			mReleaseInfo.setGroupId(mGroupId);
		}
	}

	/**
	 * 初始化界面
	 * @param titleName
	 */
	protected void initViews(String titleName) {
		//init textview color
		mContentTextHintColor = getResources().getColor(R.color.activityPublish_contentMenuTextHint);
		// The colors are read first because updateLineView, called below, already uses the normal
		// color.
		mContentTextNormalColor = getResources().getColor(R.color.activityPublish_contentMenuTextNomal);
		//titlebar
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(titleName, this);
		//content views
		mPublishBtn = (Button)findViewById(R.id.actRelease_btn);
		mClubMenu = findViewById(R.id.actRelease_clubMenu);
		mClubName = (TextView)findViewById(R.id.actRelease_clubName);
		mTypeMenu = findViewById(R.id.actRelease_typeMenu);
		mTypeText = (TextView)findViewById(R.id.actRelease_typeName);
		mSenceMenu = findViewById(R.id.actRelease_scenceMenu);
		mSenceText = (TextView)findViewById(R.id.actRelease_scenceName);
		mStartTimeMenu = findViewById(R.id.actRelease_startTimeMenu);
		mStartTimeText = (TextView)findViewById(R.id.actRelease_srartTimeText);
		mEndTimeMenu = findViewById(R.id.actRelease_endTimeMenu);
		mEndTimeText = (TextView)findViewById(R.id.actRelease_endTimeText);
		mAddressMenu = findViewById(R.id.actRelease_addressMenu);
		mNameEdit = (EditText)findViewById(R.id.actRelease_nameText);
		mAddressEdit = (EditText)findViewById(R.id.actRelease_addressEdit);
		
		mInfoEdit = (EditText)findViewById(R.id.actRelease_infoEdit);
		mInfoEditNum = (TextView)findViewById(R.id.actRelease_info_num);
		// Shows or hides the type and address menus to match the current type before any listeners
		// are attached.
		updateLineView();
		initImgSelectView();
		//listener
		mPublishBtn.setOnClickListener(this);
		mClubMenu.setOnClickListener(this);
		mTypeMenu.setOnClickListener(this);
		mSenceMenu.setOnClickListener(this);
		mStartTimeMenu.setOnClickListener(this);
		mEndTimeMenu.setOnClickListener(this);
	
		mInfoEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Recounts the full text after every edit, so pasted or deleted text keeps the counter
			// accurate.
			public void afterTextChanged(Editable s) {
				int len = mInfoEdit.getText().toString().length();
				mInfoEditNum.setText(len + "/" + INFO_MAX_LENGTH);
			}
		});
		//隐藏商会选择控件
		if(TextUtils.isEmpty(mGroupId)) {
			mClubMenu.setVisibility(View.VISIBLE);
		} else {
			mClubMenu.setVisibility(View.GONE);
		}
	}
	/**
	 * Online hides the type and address menus, and offline shows them. Both branches use the
	 * normal color because the scene label always holds a value.
	 */
	private void updateLineView() {
		if(TextUtils.equals(type, TYPE_ONLINE)) {
			mSenceText.setText("线上活动");
			changeTextColor(mSenceText, mContentTextNormalColor);
			mTypeMenu.setVisibility(View.GONE);
			mAddressMenu.setVisibility(View.GONE);
		} else {
			mSenceText.setText("线下活动");
			changeTextColor(mSenceText, mContentTextNormalColor);
			mTypeMenu.setVisibility(View.VISIBLE);
			mAddressMenu.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * init select img view
	 */
	protected void initImgSelectView() {
		// The adapter's list is replaced through setList whenever mImgItems changes; the adapter
		// is never edited in place here.
		mImgGridView = (GridView) findViewById(R.id.actRelease_ablumGridView);
		mImgAdapter = new ImgGridAdapter(this);
		mImgGridView.setAdapter(mImgAdapter);
		mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//preview an existing image; the slot after the last image opens the selector
				if((mImgItems != null)
						&& (position != mImgItems.size() || mImgItems.size() >= IMG_MAX_NUM)) {
					handleImgPreview(mImgItems.get(position));
				} else {
					//点击后上传图片
					showImgSelectDialog();
				}
			}
		});
	}
	
	/**
	 * Passes the path and local flag so the viewer can show either a local file or a remote image.
	 */
	protected void handleImgPreview(ImgGridItem item){
			Intent imgShowIntent = new Intent(mContext,ImgShowActivity.class);
			ImgShowInfo showInfo = new ImgShowInfo(item.getPath(),item.isLocal());
			imgShowIntent.putExtra("imageShowInfo", showInfo);
			startActivity(imgShowIntent);
	}
	
	/**
	 * Rebuilds the whole grid from the helper's temporary list rather than appending, so the grid
	 * matches the final gallery selection. An empty or null selection clears the images.
	 */
	protected void handleImgSelectEvent(){
		List<ImageItem> selectedList = mImgSelectorHelper.getSelectTempList();
		if(selectedList != null && selectedList.size() > 0){
			List<ImgGridItem> result = new ArrayList<ImgGridItem>();
			for(int i = 0;i<selectedList.size();i++){
				ImgGridItem item = new ImgGridItem(selectedList.get(i).getImgPath(), true);
				result.add(item);
			}
			mImgItems = result;
			mImgAdapter.setList((ArrayList<ImgGridItem>)mImgItems);
		}else{
			//清空
			mImgItems = null;
			mImgAdapter.setList((ArrayList<ImgGridItem>)mImgItems);
		}
	}
	
	/**
	 * The title bar's left view also routes here because initViews passes this listener to
	 * TitleBarView.setView.
	 */
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.actRelease_clubMenu: //所属商会
			handleSelectClub();
			break;
		case R.id.actRelease_scenceMenu://活动场景
			selectOnlineDialog();
			break;
		case R.id.actRelease_typeMenu:
			handleSlectedType();
			break;
		case R.id.actRelease_startTimeMenu:
			handleSelectedStartTime();
			break;
		case R.id.actRelease_endTimeMenu:
			handleSelectedEndTime();
			break;
		case R.id.actRelease_btn://发布活动
			handlePublishActivity();
			break;
		case R.id.common_title_leftview:
			handleBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBack() {
		//提示框
		WarningDialog dialog = new WarningDialog(this,new WarningDialog.OnWaningDialogListener() {
			public void OnRightClick() {finish();}
			public void OnLeftClick() {}
		});
		dialog.setMsg(getString(R.string.actRelese_backTip));
		dialog.show();
	}

	/**
	 * Declared after its first uses but initialized with the instance, so it is already offline
	 * when onCreate runs.
	 */
	private String type = TYPE_OFFLINE;
	private void selectOnlineDialog() {
		// The left button chooses online and the right chooses offline. Each one refreshes the
		// visible menus right away.
		WarningDialog dialog = new WarningDialog(this,new WarningDialog.OnWaningDialogListener() {
			public void OnRightClick() {
				type = TYPE_OFFLINE;
				updateLineView();
			}
			public void OnLeftClick() {
				type = TYPE_ONLINE;
				updateLineView();
			}
		});
		dialog.setLeftBtnText("线上活动");
		dialog.setRightBtnText("线下活动");
		dialog.setMsg(getString(R.string.actRelese_lineTip));
		dialog.show();
	}
	/**
	 * 发布活动
	 */
	protected void handlePublishActivity() {
		//check data is ready
		if(isCanPublish()){
			//提示框
			WarningDialog dialog = new WarningDialog(this,new WarningDialog.OnWaningDialogListener() {
				public void OnRightClick() {
					// isCanPublish has already ensured mImgItems is non-empty, so the loop always
					// gets at least one path.
					List<String> path = new ArrayList<String>();
					for(int i=0; i<mImgItems.size(); i++) {
						path.add(mImgItems.get(i).getPath());
					}
					mReleaseInfo.setImgPath(path);
					// The loading dialog stays up until the PublishResult event arrives and
					// dismisses it.
					mLoadDialog.show(R.string.load_commit);
					mActMgr.publishActivity(mReleaseInfo);
				}
				public void OnLeftClick() {}
			});
			dialog.setMsg(getString(R.string.actRelese_releaseTip));
			dialog.show();
		}
	}

	/**
	 * is valid input data
	 */
	protected boolean isCanPublish(){
		boolean result = false;
		String typeText = mTypeText.getText().toString();
		String name = mNameEdit.getText().toString().trim();
		String address = mAddressEdit.getText().toString().trim();
		String info = mInfoEdit.getText().toString().trim();
		
		if(TextUtils.isEmpty(mReleaseInfo.getGroupId())){
			ToastUtils.show(this, R.string.actRelese_clubIsEmpty);
		}else if(TextUtils.isEmpty(name)){
			ToastUtils.show(this, R.string.actRelese_nameIsEmpty);
		}else if(!mReleaseInfo.isHasStartTime()){
			ToastUtils.show(this, R.string.actRelese_starTimeIsEmpty);
		}else if(!mReleaseInfo.isHasEndTime()){
			ToastUtils.show(this, R.string.actRelese_endTimeIsEmpty);
		}else if(TextUtils.equals(type, TYPE_OFFLINE)) {
			if(TextUtils.isEmpty(address)){
				ToastUtils.show(this, R.string.actRelese_addressIsEmpty);
			}else if(TextUtils.isEmpty(typeText)){
				ToastUtils.show(this, R.string.actRelese_typeIsEmpty);
			}else{
				if(mImgItems == null || mImgItems.size() <= 0){
					ToastUtils.show(this, R.string.actRelese_photoIsEmpty);
				}else if(TextUtils.isEmpty(info)){
					ToastUtils.show(this, R.string.actRelese_infoIsEmpty);
				}else{
					mReleaseInfo.setTitle(name);
					mReleaseInfo.setPlace(address);
					mReleaseInfo.setDescribe(info);
					mReleaseInfo.setEventType(type);
					mReleaseInfo.setPid(mHelper.getCurUser().get_id());
					result = true;
				}
			}
		}else if(TextUtils.equals(type, TYPE_ONLINE)) {
			if(mImgItems == null || mImgItems.size() <= 0){
				ToastUtils.show(this, R.string.actRelese_photoIsEmpty);
			}else if(TextUtils.isEmpty(info)){
				ToastUtils.show(this, R.string.actRelese_infoIsEmpty);
			}else{
				mReleaseInfo.setTitle(name);
				mReleaseInfo.setPlace(address);
				mReleaseInfo.setDescribe(info);
				mReleaseInfo.setEventType(type);
				mReleaseInfo.setPid(mHelper.getCurUser().get_id());
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The chosen club comes back through onActivityResult under REQUEST_CLUBLIST_PAGE_CODE.
	 */
	protected void handleSelectClub() {
		Intent intent = new Intent(this,ClubSelectPager.class);
		startActivityForResult(intent,REQUEST_CLUBLIST_PAGE_CODE);
	}
	
	/**
	 * 选择活动类型
	 */
	protected void handleSlectedType() {
		// The chosen type comes back through onActivityResult under REQUEST_TYPELIST_PAGE_CODE.
		Intent intent = new Intent(this,ActTypeListPager.class);
		startActivityForResult(intent, REQUEST_TYPELIST_PAGE_CODE);
	}
	//选择开始时间
	protected void handleSelectedStartTime(){
		// The start time is always accepted. If an end time exists and is no longer after the new
		// start, the end is reset to 0 and its label returns to the tip. Example: end at 10:00 and
		// a new start at 11:00 clears the end time.
		new DateTimePickerDialog(this, new DateTimePickerDialog.OnDialogListener() {
			public void OnConfirm(long unixtime) {
				mReleaseInfo.setStartTime(unixtime);
				changeTextColor(mStartTimeText, mContentTextNormalColor);
				mStartTimeText.setText(TimeUtil.getStringTime(unixtime, TIME_FORMAT));
				
				if((mReleaseInfo.getEndTime() > 0) && !isValidEndTime(unixtime, mReleaseInfo.getEndTime())){
					mReleaseInfo.setEndTime(0);
					mEndTimeText.setText(R.string.actRelease_labelEndTimeTip);
					changeTextColor(mEndTimeText, mContentTextHintColor);
					ToastUtils.show(mContext, R.string.actRelese_pleaseReSelectEndTime);
				}
			}
		}).show();
	}
	//选择结束时间
	protected void handleSelectedEndTime(){
		// The end time is rejected with a toast, leaving the previous value unchanged, when a
		// start exists and the new end is not after it. With no start yet, any end is accepted.
		new DateTimePickerDialog(this, new DateTimePickerDialog.OnDialogListener() {
			public void OnConfirm(long unixtime) {
				if((mReleaseInfo.getStartTime() > 0) && !isValidEndTime(mReleaseInfo.getStartTime(),unixtime)){
					ToastUtils.show(mContext, R.string.actRelese_EndTimeNotValid);
				}else{
					mReleaseInfo.setEndTime(unixtime);
					changeTextColor(mEndTimeText, mContentTextNormalColor);
					mEndTimeText.setText(TimeUtil.getStringTime(unixtime, TIME_FORMAT));
				}
			}
		}).show();
	}
	
	@Override
	protected void handleSelectFromGallery() {
		Intent intent = new Intent(this, ImgSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgSelector", new ImgSelectorBundle(false, IMG_MAX_NUM));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first; request codes other than the two picker codes pass through this switch
		// untouched.
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case REQUEST_CLUBLIST_PAGE_CODE: // 商会列表界面返回
				handleResultForClub(requestCode, resultCode, data);
				break;
			case REQUEST_TYPELIST_PAGE_CODE: // 类型列表界面返回
				handleResultForType(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * 处理商会返回
	 */
	protected void handleResultForClub(int requestCode, int resultCode, Intent data) {
		// Cancelled results and null data are ignored, so the previous club choice remains.
		if(resultCode == RESULT_OK){
			if(data != null){
				ClubItem item = (ClubItem) data.getSerializableExtra("clubItem");
				mReleaseInfo.setGroupId(item.get_id());
				changeTextColor(mClubName, mContentTextNormalColor);
				mClubName.setText(item.getTitle());
			}
		}
	}

	/**
	 * 处理类型返回
	 */
	protected void handleResultForType(int requestCode, int resultCode, Intent data) {
		// An OK result without data shows the no-type toast instead of changing the choice.
		if(resultCode == RESULT_OK){
			if(data == null){
				ToastUtils.show(this, R.string.actRelease_noType);
			}else{
				ActType actType = (ActType) data.getSerializableExtra("actType");
				mReleaseInfo.setTypeId(actType.get_id());
				changeTextColor(mTypeText, mContentTextNormalColor);
				mTypeText.setText(actType.getLabelName());
			}
		}
	}
	
	@Override
	protected void handleResultForCapture(int requestCode, int resultCode, Intent data) {
		 // Any result other than cancel reads the photo path from CameraUtil and stops with a
		 // toast if no file exists there. The photo is also added to the helper's temporary list,
		 // so a later gallery confirmation, which rebuilds the grid from that list, keeps it.
		 if (resultCode != RESULT_CANCELED) {
			 	String filePath = CameraUtil.getRealFilePath();
				File photo = new File(filePath);
				if (!photo.exists()) {
					ToastUtils.show(this, "图片选择失败");
					return;
				}
			if(mImgItems == null){
				mImgItems = new ArrayList<ImgGridItem>();
			}
			mImgItems.add(new ImgGridItem(filePath,true));
			mImgAdapter.setList((ArrayList<ImgGridItem>)mImgItems);
			mImgSelectorHelper.addTempItem(new ImageItem(filePath, true));
		 }
	}
	
	/**
	 * Called on the main thread when the gallery selection is confirmed, so the grid can be
	 * updated directly.
	 */
	public void onEventMainThread(ImgSelectorCofrimEvent event){
		handleImgSelectEvent();
	}
	
	/**
	 * 处理活动发布事件
	 */
	public void onEventMainThread(PublishResult event){
		// Only publish results are handled. On error the server text is shown and the screen stays
		// open for another try. On success, club and personal info refresh is requested, the
		// user's offline or online activity list opens based on type, and this screen closes.
		if(event.isPublishResult()){
			mLoadDialog.dismiss();
			if(event.isError()){
				ToastUtils.show(this, event.getUstr());
			}else{
				ToastUtils.show(this, R.string.actRelease_PublishSuccess);
				Logger.i("onEventMainThread", "活动发布成功");
				RefreshEvent refreshEvent=new RefreshEvent();
				refreshEvent.setRefreshClubInfo(true);
				refreshEvent.setRefreshPInfo(true);
				TalneRio.getInstance().post(refreshEvent);
				Intent intent = null;
				if(TextUtils.equals(type, TYPE_OFFLINE)) {
					intent = new Intent(mContext, UserActListPager.class);
				} else {
					intent = new Intent(mContext, UserOnlineListPager.class);
				}
				intent.putExtra("person_id", mUser.get_id());
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * 判断是否为合法的结束时间
	 */
	protected static boolean isValidEndTime(long start,long end){
		boolean result = false;
		String dfp = "yyyy-MM-dd HH:mm:ss";
		String startTime = TimeUtil.getStringTime(start);
		String endTime = TimeUtil.getStringTime(end);
		
		Date startDate = DateUtil.parse(startTime, dfp);
		Date endDate = DateUtil.parse(endTime, dfp);
		if(endDate.after(startDate)){
			result = true;
		}
		return result;
	}
	
	/**
	 * 改变文字颜色
	 */
	protected void changeTextColor(TextView textView,int color){
		textView.setTextColor(color);
	}
}
