/*
 * Shows an online club activity: a header with its details, album, level and status, like and
 * submit buttons, and a pull-to-refresh waterfall list of submitted works. init reads the
 * ActExtras from the launching intent, builds the views, then asks ActivityMgr for the detail and
 * the first page of works. Results arrive at the onEventMainThread overloads after
 * registerBusEvent, which store the ActivityDetail in mDetail and redraw the header through
 * updateView. Later edit, review, recommend and sponsor events change that same mDetail when their
 * id matches. Share, management, club, upload and like actions all read mDetail or mActId.
 */
package com.nd.tq.association.ui.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.smart.image.CircleImageView;
import com.android.smart.utils.ToastUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.ActivityShowItem;
import com.nd.tq.association.core.activity.model.ActivityShowList;
import com.nd.tq.association.core.activity.model.CancelZanResult;
import com.nd.tq.association.core.activity.model.PublishShowResult;
import com.nd.tq.association.core.activity.model.ZanResult;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.ActOnLineShowAdapter;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.ActRecommendEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.event.ZanSuccessEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.activity.publish.ActShowPushPager;
import com.nd.tq.association.ui.advert.AdviseView;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewInfo;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewView;
import com.nd.tq.association.ui.guidepage.GuideUtil;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.talnerio.TalneRio;

/**
 * 社团线上活动详情
 *
 */
public class ActOnlineDetailPager extends BaseActivity implements View.OnClickListener {

	private final static double AD_IMAGE_RATIO = 0.5;  // 活动广告栏图片高度与屏幕宽度比例

	private ActivityMgr mActMgr;
	private User mUser;
	private ActOnLineShowAdapter mAdapter;
	private ActivityDetail mDetail;       // 活动详情数据
	private List<ActivityShowItem> mList; // 线上活动作品list数据
	private ActExtras mActExras;          // 活动额外数据
	private String mActId;                // 活动活动id
	private String mCreatorId;            // 活动活动创建者id
	private TitleBarView mTitleBar;
    private WaterPullToRefreshListView mShowListView; //作品列表数据
    private View mRootView;
	private ImageView mActTypeImg; // 活动类型图像
	private TextView mActNameView; // 活动名称View
	private TextView mActTimeView; // 活动时间View
	private CircleImageView mClubImg; // 社团图像
	private TextView mClubNameView; // 社团名称
	private CircleImageView levelImg; // 社团等级名称图标
	private TextView levelTxt; // 社团等级名称
	private TextView actOnlineTipsTxt; // 无上传作品文字提示

	private ImageView mStatusView; 			//活动状态图标
	private AdviseView mAdView; // 活动广告栏
	private List<Advert> mAlbumIcons; // 活动图列表
	private ImgPreviewView mImgPreviewView;//相册浏览控件
	private List<ImgPreviewInfo> mPreviewImgs; // 图片预览相关
	private ExpandableTextView mExpandTextView; // 活动展开内容
	private Button mZanBtn; //赞按钮
	private Button mRegBtn; // 报名参加按钮
	private View mRegView; //赞/报名的父view

	/**
	 * Next page to request; reset to 0 on a pull-down refresh and advanced only after a non-empty
	 * page arrives, so an empty or failed page is requested again on the next pull-up.
	 */
	public int mPageNum = 0; //活动作品的当前页次
	/**
	 * Starts true so the first loadData call asks for page 0; the list listeners set it before
	 * every later load.
	 */
	public boolean isRefresh = true; //是否是下拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because initViews looks up views by id in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_detail_online);
		init(savedInstanceState);
	}

	/**
	 * 活动相册保存
	 */
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		// The preview control's state is written into the same Bundle that init later hands back
		// to handleSaveInstanceState.
		if (mImgPreviewView != null) {
			mImgPreviewView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GuideUtil.addGuideImage(this,ActOnlineDetailPager.class,R.drawable.guide_act_detail);
	}

	/**
	 * 初始化参数
	 * @param savedInstanceState    保存bundle数据
	 */
    private void init(Bundle savedInstanceState){
		// Registration comes first so that no result event posted for the loads below can arrive
		// before this page listens.
		registerBusEvent();
		mActMgr = ActivityMgr.getInstance(mAppContext);
		mUser = mHelper.getCurUser();
		Bundle extras = getIntent().getExtras();
		// Without extras or an ActExtras object, no views are set up and nothing is loaded.
		if(null != extras){
			mActExras = (ActExtras) extras.getSerializable("actExtras");
			if(mActExras != null){
				mActId = mActExras.getActId();
				mCreatorId = mActExras.getCreatorId();

				initViews();
				// Must follow initViews, which assigns mImgPreviewView inside initImgPreview.
				mImgPreviewView.handleSaveInstanceState(savedInstanceState);
				loadData();
			}
		}
	}

	/**
     * 初始化UI
	 */
    private void initViews(){

		initLoadView();
		// 页面标题栏
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.title_upactivityDetail),
				R.drawable.img_menu_selector, R.drawable.img_share_selector,
				this, true);
		// 线上活动头部view，包括活动详情
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.header_act_online, null);
		initHeaderView(headerView);
		//活动内容的作品浏览listview
		mShowListView = (WaterPullToRefreshListView) findViewById(R.id.actinfo_listview);
		mAdapter = new ActOnLineShowAdapter(this);
		mShowListView.addHeaderView(headerView);
		mShowListView.setAdapter(mAdapter);

		// The title bar's first right button leads to activity management, so it is shown only to
		// managers or to the creator whose id came in ActExtras.
		if (mUser.isManager() || mUser.isActCreator(mCreatorId)) {
			// 当前用户是活动管理员或者活动创建者
			mTitleBar.showRightFirstView(true);
		} else {
			mTitleBar.showRightFirstView(false);
		}

		// 初始化活动相册view
		initAblumView(headerView);
		// 初始化相册预览控件
		initImgPreview();

		// 初始化参加/赞按钮
		mRegView = findViewById(R.id.actInfo_regView);
		mZanBtn = (Button) findViewById(R.id.actInfo_zanBtn);
		mZanBtn.setOnClickListener(this);
		mRegBtn = (Button) findViewById(R.id.actInfo_regBtn);
		mRegBtn.setOnClickListener(this);

		//活动作品显示列表的分页显示处理
		mShowListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {
					@Override
					public void OnDownPullToRefresh() {
						// Pull-down reloads from page 0; pull-up keeps isRefresh false so
						// loadActShowData uses the current mPageNum.
						isRefresh = true;
						loadActShowData();
					}

					@Override
					public void OnUpPullToRefresh() {
						isRefresh = false;
						loadActShowData();
					}
				});

		/**
		 * 作品列表监听方法
		 */
		mShowListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
									long id) {
				Bundle bundle = new Bundle();
				// position 0 是头部view
				bundle.putSerializable("actShowDetail", (Serializable) mList.get(position-1));
				Intent intent = new Intent(mContext,
						ActShowDetailPager.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化头部详情view
	 *
	 * @param headerView
	 *            头部view对象
	 */
	private void initHeaderView(View headerView) {
		mRootView = headerView.findViewById(R.id.actInfo_root);
		mActTypeImg = (ImageView) headerView.findViewById(R.id.actInfo_typeImg);
		mActNameView = (TextView) headerView.findViewById(R.id.actInfo_name);
		mStatusView = (ImageView) headerView.findViewById(R.id.actInfp_status);
		mClubImg = (CircleImageView) headerView.findViewById(R.id.actInfo_clubIcon);
		mClubNameView = (TextView) headerView.findViewById(R.id.actInfo_clubName);
		levelImg = (CircleImageView) headerView.findViewById(R.id.levelImg);
		levelTxt = (TextView) headerView.findViewById(R.id.levelTxt);
		actOnlineTipsTxt = (TextView) headerView.findViewById(R.id.actOnlineTipsTxt);
		mClubImg.setOnClickListener(this);

		mActTimeView = (TextView) headerView.findViewById(R.id.actInfo_time);
		// 初始化展开文字视图View
		mExpandTextView = (ExpandableTextView) headerView.findViewById(R.id.actinfo_introduce_expandView);
		// The listener does nothing; expanding or collapsing needs no extra handling here.
		mExpandTextView
				.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

					@Override
					public void onExpandStateChanged(TextView textView,
							boolean isExpanded) {
					}
				});
	}

	/**
	 * 初始化相册预览控件
	 * 全屏大图显示
	 */
	private void initImgPreview(){
		mImgPreviewView = (ImgPreviewView) findViewById(R.id.imgpreview);
		// Starts hidden; it is shown only when an album image is tapped, and the back key hides it
		// again.
		mImgPreviewView.hide();
	}

	/**
	 * 初始化活动相册view
 	 */
    private void initAblumView(View headerView){
		mAdView = (AdviseView) headerView.findViewById(R.id.adView);
		mAdView.setRatio(AD_IMAGE_RATIO);
		mAdView.setVisibility(View.GONE);
		mAdView.setImgDefault(R.drawable.ad_anim);
		// The tapped position indexes mPreviewImgs directly, which works because updateAlbumView
		// fills that list in the same order as the adverts given to mAdView.
		mAdView.setOnClickListener(new AdviseView.OnClickListener() {
			@Override
			public void onClick(int postion) {
				mImgPreviewView.setFocusable(true);
				mImgPreviewView.setView(mPreviewImgs,
						postion);
			}

		});
	}

	@Override
	protected void loadData() {
		// 集中加载数据
		mActMgr.getActivityDetail(mActId, mUser.get_id());
		loadActShowData();
	}

	/**
	 * 加载作品列表数据
	 */
	private void loadActShowData(){
		if(isRefresh){
			mPageNum = 0;
		}
		// The page number is sent as it is; it only advances when
		// onEventMainThread(ActivityShowList) receives items.
		mActMgr.getActivityShowList(mActId, mPageNum);
	}

	/*
	 * 设置点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:  	// back键
			handleBack();
			break;
		case R.id.common_title_rightview:  // 分享按钮
			handleShareClick();
			break;
			case R.id.common_title_first_rightview: // 活动管理页
				handleActMgrClick();
				break;
		case R.id.actInfo_clubIcon:        // 社团图像
			handleLookClubInfo();
			break;
		case R.id.actInfo_regBtn:          // 参加按钮
			handleRegigation();
			break;
		case R.id.actInfo_zanBtn:          // 赞按钮
			handleZan();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到活动管理页
	 */
	private void handleActMgrClick(){
		// Reuses the launching intent, so the original actExtras travel on to ActMgrPager together
		// with the loaded detail added under "actDetail".
		Intent intent = getIntent();
		intent.setClass(this, ActMgrPager.class);

		Bundle bundle = intent.getExtras();
		bundle.putSerializable("actDetail", mDetail);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * 返回键是否退出
	 * 如果当前是大图浏览模式则先退出
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press is consumed: it first closes an open image preview, and only when
		// none is showing leaves through handleBack; other keys go to the default handling.
		boolean res = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mImgPreviewView.isShow()) {
				mImgPreviewView.hide();
			} else {
				handleBack();
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * 分享
	 */
	private void handleShareClick(){
		// Nothing can be shared until the detail has loaded.
		if (mDetail == null) {
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(mDetail.getTitle());
		oks.setText(mDetail.getDescribe());
		String[] imgs = mDetail.getImageList();
		// Only the first album image, if any, is attached to the share.
		if (imgs != null && imgs.length > 0) {
			oks.setImageUrl(ImgUrlUtil.getImgUrl(imgs[0]));
		}
		oks.setUrl(getResources().getString(R.string.upactive_share_url, mDetail.get_id()));
		// The callback rewrites the text for Sina Weibo only; other platforms get the title,
		// description, image and url set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());	// 微博分享

		// With silent mode on, the share content goes out without an edit screen.
		oks.setSilent(true);	// 不显示编辑
		oks.show(this);
	}

	// 查看社团信息
	private void handleLookClubInfo(){
		String clubId = mDetail.getGroup_id();
		// Current user comes from GlobalHelper here, while the manager check below uses mUser
		// loaded in init.
		User user = GlobalHelper.getInstance().getCurUser();

		// The club admin page opens only when the club creator id is known and the user is that
		// creator or a manager; everyone else gets the read-only club info page.
		if (mDetail.getGroup_creatorId() != null
				&& (user.get_id().equals(mDetail.getGroup_creatorId()) || mUser
						.isManager())) {
			// 跳转到社团管理页
			Intent intent = new Intent(this, ClubAdminActivity.class);
			intent.putExtra("_id", clubId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ClubInfoActivity.class);
			intent.putExtra("_id", clubId);
			startActivity(intent);
		}
	}

	// 上传作品
	private void handleRegigation(){
		User user = UserMgr.getInstance().getCurUser();
		// Visitors get a prompt and the login page instead of the upload page.
		if (user.isVisitor()) {
			// 游客不能上传作品
			ToastUtils.show(this, "发布前请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ActShowPushPager.class);
			Bundle bundle = new Bundle();
			// Only the activity id is passed; the upload page works from that id alone.
			bundle.putString("actId", mActId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 赞或者取消赞操作
	private void handleZan() {

		// The dialog stays up until the ZanResult or CancelZanResult handler dismisses it.
		mLoadDialog.show();
		
		// The button's selected state, set by updateZanStatus, decides between unliking and
		// liking.
		if (mZanBtn.isSelected()) {
			mActMgr.cancelZanActivity(mActId);
		} else {
			mActMgr.zanActivity(mActId);
		}
	}

	// 线上活动作品数据返回
	public void onEventMainThread(ActivityShowList event) {

		// 刷新完成
		mShowListView.OnCompletedRefresh();

		if (event.isError()) {

			if (mList == null) {
			}
			// 加载活动作品失败
			ToastUtils.show(mContext, event.getUstr());
		} else {
			List<ActivityShowItem> result =	event.getEventShows();
			// A non-empty page replaces mList and the adapter list and moves mPageNum on; an empty
			// page leaves both unchanged and shows the no-works tip instead.
			if(result != null && result.size() > 0){
				mList = result;
				mAdapter.setList(mList);
				mPageNum++;
				actOnlineTipsTxt.setVisibility(View.GONE);
			}else{
				actOnlineTipsTxt.setVisibility(View.VISIBLE);
			}
		}
	}

	// 上传作品
	public void onEventMainThread(PublishShowResult result) {

		// Dismisses the loading dialog and only reports failure; a successful upload changes
		// nothing on this page.
		mLoadDialog.dismiss();

		if (result.isError()) {
			ToastUtils.show(this, R.string.actShowApply_fail);
		}
	}

	/**
	 * 活动删除返回
	 * @param event	活动删除事件对象
	 */
	public void onEventMainThread(ActDeleteEvent event){
		// Any delete event closes this page without checking which activity was deleted.
		finish();
	}

	/**
	 * 活动审核返回
	 * @param event	活动审核事件对象
	 */
	public void onEventMainThread(ActPassEvent event){
		// Only events for the displayed activity change its status and refresh the status icon.
		if(event.getId().equals(mDetail.get_id())){
			mDetail.setStatus(event.getStatus());
			updateStatusView();
		}
	}

	/**
	 * 活动推荐结果返回
	 * @param event	活动推荐事件对象
	 */
	public void onEventMainThread(ActRecommendEvent event){
		// Only the model's recommend flag changes; nothing on screen shows it, but
		// handleActMgrClick passes the updated mDetail on.
		if(event.getId().equals(mDetail.get_id())){
			if(event.isRecommend()){
				mDetail.setRecommend(ApiCode.ACT_RECOMMEND_SET);
			}else{
				mDetail.setRecommend(ApiCode.ACT_RECOMMEND_CANCEL);
			}
		}
	}

	/**
	 * 编辑活动返回
	 * @param event	活动编辑事件对象
	 */
	public void onEventMainThread(ActEditEvent event){
		String id = event.getId();
		ActivityDetail detail = event.getResult().getEvent();

		// The edited detail replaces mDetail entirely and the whole header is redrawn, only when
		// the event id is non-empty and matches the shown activity.
		if(!TextUtils.isEmpty(id) && id.equals(mDetail.get_id())){
			mDetail = detail;
			updateView();
		}
	}

	/**
	 * 赞助推荐返回
	 * @param event	赞助推荐事件对象
	 */
	public void onEventMainThread(SponsorStatusEvent event){
		// Sponsor status is stored only once a detail has loaded and the ids match; no view is
		// updated.
		if(mDetail != null){
			String id = event.getId();
			if(!TextUtils.isEmpty(id) && mDetail.get_id().equals(id)){
				mDetail.setSponsor_status(event.getStatus());
			}
		}
	}

	public void onEventMainThread(ActivityDetail detail) {

		// The loading view closes whatever the outcome.
		mLoadView.close();
		if (detail.isError()) {
			// On failure the right title bar button is hidden, so there is nothing to share, and
			// the failure page replaces the content.
			mTitleBar.showRightView(false); // 获取线上活动详情失败，不显示标题栏右侧按钮
			mLoadView.showLoadFailView(); // 显示加载失败页面
			ToastUtils.show(this, R.string.actDetail_loadFail);
		} else {
			mDetail = detail;
			updateView();
		}
	}

	// 更新头部活动详情
	private void updateView() {

		// The header root is made visible only once a detail has been drawn.
		mRootView.setVisibility(View.VISIBLE);
		ActType type = mDetail.getLabel();

		// With no label, the type image keeps whatever it showed before.
		if (type != null) {
			int resId = getLabelResId(type.getLabelName());
			mActTypeImg.setImageResource(resId);
		}
		mActNameView.setText(mDetail.getTitle());
		mClubNameView.setText(mDetail.getGroup_name());
		ImageLoader.getInstance().displayImage(
				ImgUrlUtil.getImgUrl(mDetail.getGroup_image()), mClubImg);
		
		// Level "school" and "official" pick their own text and badge; any other value, null
		// included, falls back to the third badge.
		if("school".equals(mDetail.getLevel())){
			levelTxt.setText(mContext.getString(R.string.ass_xiao));
			levelImg.setImageResource(R.drawable.bg_level_school);
		}else if("official".equals(mDetail.getLevel())){
			levelTxt.setText(mContext.getString(R.string.ass_guan));
			levelImg.setImageResource(R.drawable.bg_level_official);
		}else{
			levelTxt.setText(mContext.getString(R.string.ass_yuan));
			levelImg.setImageResource(R.drawable.bg_level_yuan);
		}
		// Start and end times are both formatted as "MM.dd HH:mm" and joined with a hyphen, giving
		// month.day hour:minute-month.day hour:minute.
		String timeRange = TimeUtil.getStringTime(mDetail.getStartTime(),
				"MM.dd HH:mm")
				+ "-"
				+ TimeUtil.getStringTime(mDetail.getEndTime(), "MM.dd HH:mm");
		mActTimeView.setText(timeRange);
		mExpandTextView.setText(mDetail.getDescribe()); // 设置详情内容

		// Count and selected state come straight from the server's detail; the like handlers below
		// adjust only the label, not mDetail.
		mZanBtn.setText("" + mDetail.getFavour_count());
		updateZanStatus(mDetail.isIs_favour());

		updateAlbumView();
		updateStatusView();
	}

	/**
	 * 更新活动相册view
	 */
	private void updateAlbumView(){
		// With no images the album banner is hidden; otherwise both lists are refilled from
		// scratch, so repeated updates never duplicate entries.
		String[] imgs = mDetail.getImageList();
		if (imgs != null && imgs.length > 0) {
			mAdView.setVisibility(View.VISIBLE);
			if (mAlbumIcons == null) {
				mAlbumIcons = new ArrayList<Advert>();
			}
			if (mPreviewImgs == null) {
				mPreviewImgs = new ArrayList<ImgPreviewInfo>();
			}

			mAlbumIcons.clear();
			mPreviewImgs.clear();
			for (int i = 0; i < imgs.length; i++) {
				Advert album = new Advert();
				album.setImage_fid(imgs[i]);
				mAlbumIcons.add(album);

				ImgPreviewInfo img = new ImgPreviewInfo(ImgUrlUtil.getImgUrl(""
						+ imgs[i]), false);
				mPreviewImgs.add(img);
			}
			mAdView.setAdviseList(mAlbumIcons);
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新活动状态
	 */
	private void updateStatusView(){
		// Reviewing is tested first, so an activity both under review and ended shows the review
		// icon; if none of the checks match, the icon is left as it was.
		if (mDetail.isChecking() || mDetail.isCheckingAndEnd()) {
			// 审核中的活动
			mStatusView.setVisibility(View.VISIBLE);
			mStatusView.setBackgroundResource(R.drawable.icon_activity_check);

		} else if (mDetail.isCheckPass()) {
			mStatusView.setVisibility(View.GONE);
		} else if (mDetail.isEnd()) {
			mStatusView.setVisibility(View.VISIBLE);
			mStatusView.setBackgroundResource(R.drawable.icon_activity_finish);
		}
	}

	// 赞操作返回数据
	public void onEventMainThread(ZanResult result) {

		mLoadDialog.dismiss();

		if (result.isError()) {
			ToastUtils.show(this, R.string.actDetail_ZanFail);
		} else {
			// After a like, the label shows the loaded count plus one, for example 12 becomes 13,
			// because mDetail still holds the old count.
			if (result.isZan()) {
				updateZanStatus(true);
				mZanBtn.setText("" + (mDetail.getFavour_count() + 1));

				// Posted through TalneRio with the activity id, after both a like and an unlike.
				TalneRio.getInstance().post(new ZanSuccessEvent(mDetail.get_id()));
			}
		}
	}

	// 取消赞操作返回数据
	public void onEventMainThread(CancelZanResult result) {

		mLoadDialog.dismiss();

		if (result.isError()) {
			ToastUtils.show(this, R.string.actDetail_CancelZanFail);
		} else {
			// After an unlike, the label goes back to the count from the loaded detail, so a like
			// followed by an unlike on 12 shows 13 and then 12.
			if (result.isCancelZan()) {
				updateZanStatus(false);
				mZanBtn.setText("" + mDetail.getFavour_count());

				TalneRio.getInstance().post(new ZanSuccessEvent(mDetail.get_id()));
			}
		}
	}

	/*
	 * 更新赞key状态
	 * 
	 * @param isZan true表示赞，false表示取消赞
	 */
	private void updateZanStatus(boolean isZan) {
		// The like and submit bar is hidden until this first runs, which happens once the detail
		// has loaded.
		mRegView.setVisibility(View.VISIBLE);

		if (isZan) {
			mZanBtn.setSelected(true);
		} else {
			mZanBtn.setSelected(false);
		}
	}

	/**
	 * 根据活动类型名称获取对应图标id
	 * 
	 * @param name	标签名称
	 * @return	标签对应的图标资源
	 */
	private int getLabelResId(String name) {
		// Maps a Chinese label name to its icon, with any unknown name getting the default icon;
		// name must not be null, since a switch on a null String throws NullPointerException.
		int id;

		switch (name) {

		case "线上":
			id = R.drawable.icon_c_xs;
			break;
		case "沙龙":
			id = R.drawable.icon_c_sl;
			break;
		case "公益":
			id = R.drawable.icon_c_gy;
			break;
		case "职场":
			id = R.drawable.icon_c_zc;
			break;
		case "创业":
			id = R.drawable.icon_c_cy;
			break;
		case "娱乐":
			id = R.drawable.icon_c_yl;
			break;
		case "比赛":
			id = R.drawable.icon_c_bs;
			break;
		case "讲座":
			id = R.drawable.icon_c_jz;
			break;
		case "运动":
			id = R.drawable.icon_c_yd;
			break;
		case "展览":
			id = R.drawable.icon_c_zl;
			break;
		default:
			id = R.drawable.icon_c_qt;
			break;
		}
		return id;
	}


	/**
	 * Rewrites the share text for Sina Weibo only, as the description plus the share url; a
	 * description longer than 65 characters is cut to its first 65, followed by "... " and the
	 * url, so a 100-character description sends 65 characters, the dots, a space and the link.
	 */
	public class ShareContentCustomize implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())) {//判断是否是新浪
				String describe = mDetail.getDescribe();
				String shareUrl = getResources().getString(R.string.upactive_share_url, mDetail.get_id());
				String shareDes;
				if (describe.length() > 65) {
					shareDes = describe.substring(0, 65) + "... " + shareUrl;	// ... 代表略
				} else {
					shareDes = describe + " " + shareUrl;	// 中间有空格
				}

				paramsToShare.setText(shareDes);
			}
		}
	}

}
