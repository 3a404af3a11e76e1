/*
 * Builds the activity home list: a pull-to-refresh list of offline activities under a header that
 * holds an advert carousel, a category grid, a recommended-activity grid and up to three online
 * activities. lazyLoad fires the header and list requests through ActivityMgr and AdvertMgr. Those
 * calls return nothing here; the data only arrives through the onEventMainThread handlers, which
 * fill the adapters. mPageNum and isRefresh decide whether an offline result replaces the list or
 * is appended to it. Other handlers patch items in mList in place when an activity is edited,
 * approved, deleted, unrecommended, registered for or sponsored elsewhere in the app.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActTypeList;
import com.nd.tq.association.core.activity.model.ActivityDetail;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.activity.model.OfflineActivityList;
import com.nd.tq.association.core.activity.model.OnlineActivityList;
import com.nd.tq.association.core.activity.model.RecommonActivityList;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.core.advert.AdvertList;
import com.nd.tq.association.core.advert.AdvertMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseLazyFragment;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.detail.ActOnlineDetailPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.event.ActEditEvent;
import com.nd.tq.association.ui.activity.event.ActPassEvent;
import com.nd.tq.association.ui.activity.event.ActRecommendEvent;
import com.nd.tq.association.ui.activity.event.RegSuccessEvent;
import com.nd.tq.association.ui.activity.event.SponsorStatusEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.activity.intentmodel.FilterInfo;
import com.nd.tq.association.ui.activity.sponsor.ActSponsorPager;
import com.nd.tq.association.ui.advert.AdviseActivity;
import com.nd.tq.association.ui.advert.AdviseView;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.im.ChatGroupPager;
import com.nd.tq.association.ui.im.GridViewForScrollView;
import com.nd.tq.association.ui.im.ListViewForScrollView;
import com.nd.tq.association.ui.launcher.ADDao;
import com.nd.tq.association.ui.launcher.ADLoad;
import com.nd.tq.association.ui.launcher.AdvertResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velmemex.lib.WaterPullToRefreshListView;
import com.velmemex.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class ActListFragment extends BaseLazyFragment {
	/**
	 * Argument key under which newInstance stores the list type and onCreate reads it back.
	 */
	public static final String BUNDLE_KEY_LISTTYPE = "type";

	public static final String TYPE_TOP_NEW = "last";		//最新活动列表
	public static final String TYPE_TOP_RECOMMEND = "recommend"; //推荐列表

	private WaterPullToRefreshListView mListView;
	private ActListAdapter mAdapter;
	private ActivityMgr mActMgr;
	private AdvertMgr mAdvertMgr;
	private List<ActivityItem> mList;
	private List<ActType> mCategoryList;	//分类列表
	private FilterInfo mFilter;
	/**
	 * Page index sent with the offline list request. It is reset to 0 on pull-down refresh or a
	 * filter change, and advanced only after a non-empty result arrives.
	 */
	private int mPageNum = 0;
	/**
	 * Only the ActRecommendEvent handler and loadData read this type; loadOfflineAct does not send
	 * it.
	 */
	private String type = TYPE_TOP_NEW; //默认最新活动列表
	private User mUser;
	private View mListHeaderView;
	private AdviseView mAdView;
	private ImageView mAdLoadFailView;
	private GridViewForScrollView mCategoryGridView;
	private ActFilterCategoryAdapter mCategoryAdapter;
	private GridViewForScrollView mRemGridView;
	private ActRemHeaderListAdapter mRemAdapter;
	private ListViewForScrollView mOnlineListView;
	private ActOnlineHeaderListAdapter mOnlineAdapter;

	private List<Advert> mAdvertList; //广告集合
	/**
	 * Set by the pull listeners before each offline request, so the result handler knows to
	 * replace the list (true) or append to it (false).
	 */
	private boolean isRefresh =false; //列表滑动控制刷新 true 为下拉刷新

	/**
	 * Creates the fragment with its list type stored in the arguments, so onCreate can read it
	 * back.
	 */
	public static ActListFragment newInstance(String type) {
	    ActListFragment newFragment = new ActListFragment();
	    Bundle bundle = new Bundle();
	    bundle.putString(BUNDLE_KEY_LISTTYPE, type);
	    newFragment.setArguments(bundle);
	    return newFragment;
	}  
	  
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy unregisters, so the event handlers below keep
		// receiving results even while the view is not shown; several of them guard on view fields
		// for that reason.
		TalneRio.getInstance().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
		    // When arguments exist, the stored value replaces the default TYPE_TOP_NEW.
		    type = bundle.getString(BUNDLE_KEY_LISTTYPE);
		}

		mUser = mHelper.getCurUser();
		mActMgr = ActivityMgr.getInstance(mAppContext);
		mAdvertMgr = AdvertMgr.getInstance();
		mAdvertMgr.init(mAppContext);
	}
	
	@Override
	public void onDestroy() {
		TalneRio.getInstance().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.pager_activity_fragment_list;
	}
	
	@Override
	protected void initViews(View view) {
		mListView = (WaterPullToRefreshListView) view.findViewById(R.id.act_listview);

		// The header must be inflated and its child views wired before it is attached. The list
		// then counts it as row 0.
		initListHeader();
		mListView.addHeaderView(mListHeaderView);

		mAdapter = new ActListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new WaterPullToRefreshListView.OnWaterPullRefreshListener() {
			@Override
			public void OnUpPullToRefresh() {
				// A pull-up loads more: mPageNum is kept, so the next page is requested and the
				// result is appended.
				isRefresh=false;
				loadOfflineAct();
			}
			
			@Override
			public void OnDownPullToRefresh() {
				// A pull-down refreshes: loadOfflineAct resets mPageNum to 0 and the result
				// replaces the list.
				isRefresh=true;
				loadOfflineAct();
			}
		});
		mListView.setOnItemClickListener(new WaterPullToRefreshListView.OnListItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> av, View v, int pos, long id) {
				// The header takes position 0, so list items start at 1. For example, tapping
				// position 3 opens mList index 2.
				if (pos > 0) { //点击ListviewhHeader,折列表含有Header，所以点击后的position从1开始
					ActivityItem info = mList.get(pos - 1);
					Bundle bundle = new Bundle();
					ActExtras actExtras =new ActExtras(info.get_id(), info.getCreatorId());
					bundle.putSerializable("actExtras", actExtras);
					Intent intent = new Intent(mContext, ActDetailPager.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * TODO 初始化活动列表头部 由四个部分组成 1：轮播 2：分类 3:推荐活动 4：在线活动。
	 * 
	 */
	private void initListHeader() {
		// Inflated without a parent because the list view adopts it through addHeaderView.
		mListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_homepager_header, null);
		initAdView(mListHeaderView);
		initCategoryView(mListHeaderView);
		initRecomAct(mListHeaderView);
		initOnlineAct(mListHeaderView);
	}
	
	private String link[];
	/**
	 * TODO 广告图片初始化
	 * @param headerView
	 */
	private void initAdView(View headerView) {
		// Filled only on the first call. The array is later attached to adverts of category "10"
		// before they open AdviseActivity.
		if(link==null){			//满意度页链接
			link =new String[5];
			link[0]="f14462636092149949073001";
			link[1]="f14462636204433369636001";
			link[2]="f14462636325832800865001";
			link[3]="f14462636437668368816001";
			link[4]="f14462636547320079803001";
		}
		mAdLoadFailView = (ImageView) headerView.findViewById(R.id.actListHeader_adLoadFailImg);
		mAdView = (AdviseView) headerView.findViewById(R.id.adView);
		mAdView.setRatio(0.361);
		mAdView.setSwipeRefreshLayout(mListView.getSwipeRefreshLayout());
		// This image is only made visible when the advert event reports an error; tapping it shows
		// a load-failure toast.
		mAdLoadFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToastUtils.show(mContext, R.string.actList_adLoadFail);
			}
		});
	}
	
	/**
	 * TODO 分类
	 * @param headerView
	 */
	private void initCategoryView(View headerView) {
		mCategoryGridView = (GridViewForScrollView) headerView.findViewById(R.id.actFilter_categoryGridView);
		mCategoryAdapter = new ActFilterCategoryAdapter(getActivity());
		mCategoryGridView.setAdapter(mCategoryAdapter);
		mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes mCategoryList directly. This works because loadType hands
				// the same list to the adapter.
				ActType type = mCategoryList.get(position);
				Intent intent = new Intent(mContext, ActCategoryListPager.class);
				intent.putExtra("actType", type);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * TODO 推荐活动 
	 * @param headerView
	 */
	private void initRecomAct(View headerView) {
		mRemGridView = (GridViewForScrollView) headerView.findViewById(R.id.actFilter_hotGridView);
		mRemAdapter = new ActRemHeaderListAdapter(getActivity());
		mRemGridView.setAdapter(mRemAdapter);
	}
	
	/**
	 * TODO 在线活动
	 * @param headerView
	 */
	private void initOnlineAct(View headerView) {
		mOnlineListView =(ListViewForScrollView)headerView.findViewById(R.id.actListHeader_online_list);
		mOnlineAdapter =new ActOnlineHeaderListAdapter(getActivity());
		mOnlineListView.setAdapter(mOnlineAdapter);
		// Held in a field that is declared below initOnlineAct.
		onLineMore =(TextView)headerView.findViewById(R.id.actListHeader_online_more);
		onLineMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转更多在线
				Intent intent = new Intent(mContext, ActOnlineListPager.class);
				startActivity(intent);
			}
		});
	}
	
	private TextView onLineMore;


	/**
	 * TODO 更新hotGridview
	 * @param activityItems
	 */
	private void updataRecomAct(final List<ActivityItem> activityItems) {
		// The click listener is replaced on each update so that it captures the list just shown;
		// positions index that same list.
		mRemAdapter.setList(activityItems);
		mRemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ActivityItem info = activityItems.get(position);
				handleActDetail(info);
			}
		});
	}
	
	private void handleActDetail(ActivityItem info) { //跳转活动详情
		Bundle bundle = new Bundle();
		ActExtras actExtras =new ActExtras(info.get_id(), info.getCreatorId());
		bundle.putSerializable("actExtras", actExtras);
		Intent intent = new Intent(mContext, ActDetailPager.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * TODO 更新在线活动
	 * @param activityItems
	 */
	private void updataOnlineAct(final List<ActivityItem> activityItems) {
		List<ActivityItem> onlineList =new  ArrayList<ActivityItem>();
		// Only lists longer than three are cut. For example, five items show items 0 to 2, while
		// three or fewer items, or null, go to the adapter as they are.
		if(null != activityItems && activityItems.size() >3){ //只显示前三条在线活动
			onlineList.add(activityItems.get(0));
			onlineList.add(activityItems.get(1));
			onlineList.add(activityItems.get(2));
			mOnlineAdapter.setList(onlineList);
		}else{
			mOnlineAdapter.setList(activityItems);
		}

		mOnlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The shown rows are the first entries of activityItems in the same order, so a
				// tapped position maps to the same item in the full list.
				ActivityItem info = activityItems.get(position);
				handleActOnlineDetail(info);
			}

		});
	}
	
	/**
	 * Same extras as handleActDetail, but it opens the online detail screen instead.
	 */
	private void handleActOnlineDetail(ActivityItem info) { //跳转在线活动详情，同handleActDetail，部分重复代码
		Bundle bundle = new Bundle();
		ActExtras actExtras =new ActExtras(info.get_id(), info.getCreatorId());
		bundle.putSerializable("actExtras", actExtras);
		Intent intent = new Intent(mContext, ActOnlineDetailPager.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * TODO 加载活动分类
	 */
	private void loadType(){
		// A successful load sets mCategoryList, which makes later calls skip the request. After a
		// failure it stays null, so the next lazyLoad tries again.
		if(mCategoryList == null){ //避免重复加载
			mRequestClient.post(mActMgr.getActTypeRequest(), new ResponseHandler<JSONObject>() {
				@Override
				public void onSucess(Response response) {
					JSONObject json = (JSONObject)response.getData();
					// A null parse result shows "no new data", an error body shows "load failed",
					// and otherwise the category list is taken.
					ActTypeList info = ActTypeList.praseJson(json, ActTypeList.class);
					if (info == null) {
						ToastUtils.show(mContext, R.string.data_noNewdata);
					} else if (info != null && info.isError()) { //数据返回错误体信息
						ToastUtils.show(mContext, R.string.data_loadFail);
					} else { //获取分类列表
						mCategoryList = info.getList();
						if(mCategoryList != null){
							new ActType();
							// The cast requires the parsed list to be an ArrayList.
							mCategoryAdapter.setList((ArrayList<ActType>) mCategoryList);
						}
					}
				}

				@Override
				public void onFail(Status status) {
					// A failure without a status object is ignored silently.
					if(status != null) {
						ToastUtils.show(mContext, status.getMsg());
					}
				}
			});
		}
	}
	
	/**
	 *TODO 加载活动列表 ，滑动下拉刷新 
	 */
	private void loadData(){
		// Unlike loadOfflineAct, this request also sends the user id, the list type and the
		// current filter. It is called only from setActFilterInfo.
		if(isRefresh){
			mPageNum =0;
		}
		mActMgr.getActivityList(mUser.get_id(), type, mFilter, mPageNum);
	}	
	
	/**
	 * TODO 首次加载数据和分类数据
	 * 
	 */
	@Override
	protected void lazyLoad() {
		try {
			// When the fragment already holds activities, it only rebinds them. Otherwise it fires
			// every header and list request at once, and each result fills its own section as its
			// event arrives. Any exception is printed rather than thrown.
			if (mList != null && mList.size() > 0) {
				mAdapter.setList(mList);
			} else {
				loadAdvert();
				loadType();
				loadRecomAct();
				loadOnlineAct();
				loadOfflineAct();
				loadLoadingAdvert();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * TODO 加载广告图
	 */
	private void loadAdvert() {
		// Once adverts have been received, the request is not repeated.
		if(mAdvertList == null){
			mAdvertMgr.getActAdvert();
		}
	}

	/**
	 * TODO 加载启动广告
	 */
	private void loadLoadingAdvert() {
		// The result comes back as an AdvertResponse, whose handler stores it and preloads its
		// image.
		mAdvertMgr.obtainLoadingAD();
	}

	/**
	 * TODO 加载推荐活动
	 */
	private void loadRecomAct() {
		mActMgr.getRecomActivityList();
	}

	/**
	 * TODO 加载在线活动
	 */
	private void loadOnlineAct() {
		// The header shows at most three online activities (see updataOnlineAct).
		mActMgr.getOnlineActivityList(0, 3);
	}

	/**
	 * TODO 加载离线活动
	 */
	private void loadOfflineAct() {
		// On refresh, it starts from page 0. Otherwise it uses mPageNum, which was advanced after
		// the last non-empty result. For example, after a refresh that returned data, mPageNum is
		// 1, so the next pull-up asks for page 1.
		if(isRefresh){
			mPageNum =0;
		}
		mActMgr.getOfflineActivityList(mPageNum);
	}
	
	/**
	 * TODO 活动筛选 
	 * @param filter
	 */
	public void setActFilterInfo(FilterInfo filter) {
		// The list is cleared in place and rebound so that old results vanish at once. The new
		// request is sent only while the fragment is visible; otherwise the filter is just stored.
		mFilter = filter;
		mPageNum = 0;
		if (mList != null) {
			mList.clear();
			mAdapter.setList(mList);
		}
		if (isVisible) {
			loadData();
		}
	}

	/**
	 * TODO 更新广告图片
	 * 
	 * @param event
	 */
	public void onEventMainThread(AdvertList event) {
		// Events for other advert kinds are ignored. On error, only the fail image is shown and
		// the carousel is left unchanged.
		if (mAdView != null && event.isActAdvert()) { 
			if (event.isError()) {
				mAdLoadFailView.setVisibility(View.VISIBLE);
			} else {
				mAdvertList = event.getList();
				mAdView.setAdviseList(mAdvertList);
				// The click goes by the advert's category. Categories other than "10", "11", "12"
				// and "0" do nothing.
				mAdView.setOnClickListener(new AdviseView.OnClickListener() {
					@Override
					public void onClick(int position) {
						// Category "10" gets the link array attached before opening
						// AdviseActivity, while category "0" opens ActWebPager with the advert as
						// it is.
						if(TextUtils.equals(mAdvertList.get(position).getCategory(), "10")){  //链接
							Advert ad = mAdvertList.get(position);
							ad.setLink(link);
							Bundle bundle = new Bundle();
							bundle.putSerializable("ad", ad);
							Intent intent = new Intent(getActivity(), AdviseActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(TextUtils.equals(mAdvertList.get(position).getCategory(), "11")){  //赞助商管理
							Intent intent = new Intent(mContext, ActSponsorPager.class);
							startActivity(intent);
						}else if(TextUtils.equals(mAdvertList.get(position).getCategory(), "12")){  //活动小组
							Intent intent = new Intent(mContext, ChatGroupPager.class);
							Bundle bundle = new Bundle();
							// The advert title is passed on as the chat group screen's title.
							bundle.putString("title", mAdvertList.get(position).getTitle());
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(TextUtils.equals(mAdvertList.get(position).getCategory(), "0")){ //链接
							Advert ad = mAdvertList.get(position);
							Bundle bundle = new Bundle();
							bundle.putSerializable("ad", ad);
							Intent intent = new Intent(getActivity(), ActWebPager.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
						
					}
				});
			}
		}
	}

	/**
	 * TODO 活动更新
	 * @param event
	 */
	public void onEventMainThread(ActEditEvent event) {
		if (mListView != null && mAdapter != null) {
			String id = event.getId();
			// The id is matched by a linear search. The first match has the edited detail copied
			// into it, and the adapter is refreshed only when a match was found.
			ActivityDetail detail = event.getResult().getEvent();
			if (mList != null && mList.size() > 0) {
				int count = mList.size();
				int position = -1;
				ActivityItem data = null;
				for (int i = 0; i < count; i++) {
					data = mList.get(i);
					if (data.get_id().equals(id)) {
						position = i;
						ActivityMgr.actDetailToItem(data, detail);
						break;
					}
				}
				if (mAdapter != null && mListView != null && position != -1) { 
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * TODO 活动审核后刷新活动列表活动状态
	 * @param event
	 */
	public void onEventMainThread(ActPassEvent event) {
		// Only the first matching item gets the new status. The adapter is notified even if no
		// item matched.
		if (mListView != null && mAdapter != null ) {
			String id = event.getId();
			if (mList != null && mList.size() > 0) {
				int count = mList.size();
				ActivityItem data = null;
				for (int i = 0; i < count; i++) {
					data = mList.get(i);
					if (data.get_id().equals(id)) {
						data.setStatus(event.getStatus());
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * TODO 活动删除后更新活动列表
	 * @param event
	 */
	public void onEventMainThread(ActDeleteEvent event) {
		// Removes the deleted activity's row through the adapter, and only if its id is in mList.
		if (mListView != null && mAdapter != null ) {
			String id = event.getId();
			if (mList != null && mList.size() > 0) {
				int count = mList.size();
				int position = -1;
				ActivityItem data = null;
				for (int i = 0; i < count; i++) {
					data = mList.get(i);
					if (data.get_id().equals(id)) {
						position = i;
						break;
					}
				}
				if (position != -1) {
					mAdapter.delete(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * TODO 推荐活动删除后更活动列表
	 * @param event
	 */
	public void onEventMainThread(ActRecommendEvent event) {
		// This only applies to a recommend-type list, and only when the event says the activity is
		// no longer recommended; it is then removed like a deletion.
		if (mListView != null && mAdapter != null  && type.equals(TYPE_TOP_RECOMMEND)) {
			String id = event.getId();
			boolean isRecommend = event.isRecommend();
			if (!isRecommend) {
				if (mList != null && mList.size() > 0) {
					int count = mList.size();
					int position = -1;
					ActivityItem data = null;
					for (int i = 0; i < count; i++) {
						data = mList.get(i);
						if (data.get_id().equals(id)) {
							position = i;
							break;
						}
					}
					if (position != -1) {
						mAdapter.delete(position);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * TODO 会员报名成功后更新活动列表活动人数
	 * @param event
	 */
	public void onEventMainThread(RegSuccessEvent event) {
		if (mListView != null && mAdapter != null ) {
			String id = event.getId();
			if (mList != null && mList.size() > 0) {
				int count = mList.size();
				ActivityItem data = null;
				for (int i = 0; i < count; i++) {
					data = mList.get(i);
					if (data.get_id().equals(id)) {
						// Each successful registration adds exactly one to the shown applicant
						// count of the matching activity.
						data.setApply_count(data.getApply_count() + 1);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * TODO 加载广告更新
	 * @param event
	 */
	public void onEventMainThread(AdvertResponse event){
		// The new loading advert is saved through ADDao, and its image is fetched through
		// ImageLoader with no listener, so it is only preloaded and not displayed. An empty URL
		// skips the fetch.
		if (!event.isError()) {
			ADLoad info = event.getLoading();
			ADDao.updateNewAd(getActivity(), info);
			String url = ImgUrlUtil.getImgUrl(info.getImageFid());
			if (!TextUtils.isEmpty(url)) {
				downLoadImage(url, null);
			}
		}	
	}
	
	/**
	 * TODO 广告图片加载
	 * @param url
	 */
	public void downLoadImage(String url, ImageLoadingListener listener) {
		// The image is loaded into ImageLoader only; it is shown on no view here.
		ImageLoader.getInstance().loadImage(url, ImageOptions.getOptions(R.drawable.empty_icon), listener);
	}

	/**
	 * TODO 赞助商申请更新
	 * @param event
	 */
	public void onEventMainThread(SponsorStatusEvent event) {
		if (mListView != null && mAdapter != null ) {
			String id = event.getId();
			if (mList != null && mList.size() > 0) {
				int count = mList.size();
				ActivityItem data = null;
				for (int i = 0; i < count; i++) {
					data = mList.get(i);
					if (data.get_id().equals(id)) {
						// Only the first item with the matching id gets the new sponsor status.
						data.setSponsor_status(event.getStatus());
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * TODO 推荐活动列表
	 * 
	 * @param event
	 */
	public void onEventMainThread(RecommonActivityList event) {
		// Events that arrive before initViews has built the header are dropped.
		if (mRemAdapter == null || mRemGridView == null) {
			return;
		}
		List<ActivityItem> activityItems = event.getList();
		updataRecomAct(activityItems);
	}
	
	/**
	 * TODO 在线活动列表
	 * @param event
	 */
	public void onEventMainThread(OnlineActivityList event) {
		if (mOnlineAdapter == null || mOnlineListView == null) {
			return;
		}
		List<ActivityItem> activityItems = event.getList();
		updataOnlineAct(activityItems);
	}
	
	/**
	 * TODO 活动列表
	 * @param event
	 */
	public void onEventMainThread(OfflineActivityList event) {
		// Results are ignored unless the fragment is visible and initialized. On error, a toast is
		// shown and the refresh indicator stops, while the list and mPageNum stay as they were.
		if (isVisible && isInitialized()) {
			if (event.isError()) {
				if(mList == null){
				}
				ToastUtils.show(mContext, event.getUstr());
				mListView.OnCompletedRefresh();
			} else {
				List<ActivityItem> list = event.getList();
				// isRefresh still holds the value set by the last pull gesture, which decides
				// whether the result replaces or extends the list.
				if(isRefresh){
					handleRefreshResult(list);
				}else{
					handleLoadResult(list);
				}
			}
		}
	}

	/**
	 * TODO 刷新活动列表 
	 * @param list 数据
	 */
	private void handleRefreshResult(List<ActivityItem> list) {
		// The indicator always stops. An empty result keeps the old list and page. A non-empty one
		// replaces mList and moves mPageNum to 1, ready for the next pull-up.
		mListView.OnCompletedRefresh();
		if (list == null || list.size() <= 0) {

		} else {
			mList = list;
			mAdapter.setList(mList);
			mPageNum++;
		}
	}

	/**
	 * TODO 加载更多活动列表
	 * @param list
	 */
	private void handleLoadResult(List<ActivityItem> list) {
		// Data is appended when a list already exists; otherwise it becomes the list. mPageNum
		// advances only when items arrived, so an empty page is asked for again on the next
		// pull-up.
		mListView.OnCompletedRefresh();
		if (list == null || list.size() <= 0) {
		} else if (mList != null) {
			mAdapter.addAll(list);
			mPageNum ++;
		} else {
			mList = list;
			mAdapter.setList(mList);
			mPageNum ++;
		}
	}

	/**
	 * The given drawable is shown while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk, decoded with power-of-two sampling, and stored as RGB_565,
	 * which uses two bytes per pixel instead of four.
	 */
	public static DisplayImageOptions getOptions( int defaultRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes) 
				.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(options)
				.build();
		return imageOptions;
	}
}
