/*
 * Hosts the club screen: a title bar whose left and right buttons open the filter and create-club
 * screens, three radio buttons kept in step with a three-page ViewPager of club lists, an advert
 * banner and a keyword search box. The radio buttons and the pager drive each other: a button
 * click moves the pager, and a page change checks the matching button. Adverts are requested from
 * AdvertMgr in initViews and arrive later through onEventMainThread, which depends on the TalneRio
 * registration made in initViews and dropped in onDestroyView. A search builds a ScreeningBean
 * with level, labels and school id set to "-1" plus the keyword, and opens the result screen with
 * it.
 */
package com.nd.tq.association.ui.club;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smart.adapter.CustomFragmentPagerAdapter;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.core.advert.AdvertList;
import com.nd.tq.association.core.advert.AdvertMgr;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.activity.ActWebPager;
import com.nd.tq.association.ui.advert.AdviseView;
import com.nd.tq.association.ui.club.view.CSearchView;
import com.nd.tq.association.ui.common.view.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 社团主界面
 */
@SuppressLint("NewApi")
public class AssociationFragment extends BaseFragment implements View.OnClickListener {

	private FragmentManager fm;
	private ViewPager mContainer;
	private List<Fragment> fragmentslList = null;
	private RadioButton club_all, club_join, club_launch;
	private TitleBarView titlebar;
	private View rightView;

	private LinearLayout popupLayout;
	/**
	 * Flipped on every openPopu call; true means the last call showed the popup and animated it
	 * in.
	 */
	private boolean popupIsOpened;
	public static final int REQUEST_CLUB_FILTER_CODE = 1;
	private RelativeLayout myClubBtn, createClubBtn, searchClubBtn;
	private ImageView pic1, pic2, pic3;
	private TextView myClubTxt, createClubTxt, searchClubTxt;
	private String person_id;
	/**
	 * Static, so one adapter is shared by every instance; requestTopListData writes the loaded
	 * list straight into it.
	 */
	public static TopListAdapter labelsAdapter;
	private AdviseView mAdView;
	private CSearchView searchBtn;
	/**
	 * Stays null until the first successful club-advert event; loadAdvert only requests adverts
	 * while it is null, and the banner click listener indexes into it.
	 */
	private List<Advert> mAdvertList;
	private AdvertMgr mAdvertMgr;
	private ScreeningBean screeningBean;
	private User user;
	private School mSchool;

	@Override
	protected int getContentViewId() {
		return R.layout.layout_association;
	}

	@Override
	protected void initViews(View view) {

		titlebar = (TitleBarView) view.findViewById(R.id.titlebar);
		// The left icon is the filter button and the right icon the apply/sponsor button; both
		// clicks come back to onClick, which tells them apart by the title bar's view ids.
		titlebar.setView(getString(R.string.title_club),
				R.drawable.img_filter_selector, 0,
				R.drawable.img_apply_sponsor_selector, this);
		rightView = titlebar.findViewById(R.id.common_title_rightview);
		club_all = (RadioButton) view.findViewById(R.id.club_all);
		club_join = (RadioButton) view.findViewById(R.id.club_join);
		club_launch = (RadioButton) view.findViewById(R.id.club_launch);
		club_all.setOnClickListener(this);
		club_join.setOnClickListener(this);
		club_launch.setOnClickListener(this);
		mContainer = (ViewPager) view.findViewById(R.id.club_container);
		// The pages live inside this fragment, but support-v4 r7 has no child fragment manager, so
		// the pager uses the activity's.
		fm = getFragmentManager();
		// The order of the pages fixes the pager indices: 0 all clubs, 1 joined, 2 launched;
		// onPageSelected and onClick rely on that order.
		fragmentslList = new ArrayList<Fragment>();
		fragmentslList.add(AssociationListFragment
				.newInstance(AssociationListFragment.TYPE_TOP_ALL));
		fragmentslList.add(AssociationListFragment
				.newInstance(AssociationListFragment.TYPE_TOP_JOIN));
		fragmentslList.add(AssociationListFragment
				.newInstance(AssociationListFragment.TYPE_TOP_LAUNCH));

		mContainer.setOnPageChangeListener(getPageChangeListener());
		mContainer.setAdapter(new CustomFragmentPagerAdapter(fm, fragmentslList));

		// The user is read once here; if nobody is logged in the screen still builds, but
		// person_id stays null.
		user = GlobalHelper.getInstance().getCurUser();
		if (user == null) {
			ToastUtils.show(mContext, R.string.ass_reLogin);
		} else {
			person_id = user.get_id();
		}

		// Registered before loadAdvert runs so the advert reply can reach onEventMainThread;
		// unregistered in onDestroyView.
		TalneRio.getInstance().register(this);
		mAdvertMgr = AdvertMgr.getInstance();
		mAdvertMgr.init(mAppContext);
		mAdView = (AdviseView) view.findViewById(R.id.adView);
		mAdView.setRatio(0.361);
		mAdView.setImgDefault(R.drawable.ad_anim);
		loadAdvert();
		// The screen opens on page 0 with the all-clubs button checked.
		handleOnRadioBtnClick(club_all, 0);
		EditText searchBtn = (EditText) view.findViewById(R.id.searchBtn);
		searchBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				String searchStr = v.getText().toString().trim();
				// IME_NULL is what the enter key reports and IME_ACTION_SEARCH is the soft
				// keyboard's search key; any other action returns false and is left to the system.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An empty or whitespace-only query only shows a toast, but the action is
					// still reported as handled.
					if (TextUtils.isEmpty(searchStr)) {
						ToastUtils.show(getActivity(), R.string.ass_inputSearchKey);
					}else {
						doSearch(searchStr);
					}
					handled = true;
				}
				return handled;
			}
		
		});
	}

	public ViewPager.OnPageChangeListener getPageChangeListener() {
		ViewPager.OnPageChangeListener ep = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions beyond 2 check no button.
				switch (position) {

				case 0:
					club_all.setChecked(true);
					break;
				case 1:
					club_join.setChecked(true);
					break;
				case 2:
					club_launch.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		return ep;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			runActivity(ClubScreeningActivity.class);
			break;

		case R.id.common_title_rightview:
			runActivity(CreateClubActivity.class);
			break;

		case R.id.club_all:
			handleOnRadioBtnClick(club_all, 0);
			break;
		case R.id.club_join:
			handleOnRadioBtnClick(club_join, 1);
			break;
		case R.id.club_launch:
			handleOnRadioBtnClick(club_launch, 2);
			break;

		}

	}

	/**
	 * Moving the pager fires onPageSelected, which checks the button as well; the explicit
	 * setChecked covers the case where index is already the current page and no page-change
	 * callback fires.
	 */
	private void handleOnRadioBtnClick(RadioButton btn, int index) {
		mContainer.setCurrentItem(index);
		btn.setChecked(true);
	}

	/**
	 * Starts the screen from the host activity with a plain intent carrying no extras.
	 */
	public void runActivity(Class<?> class1) {
		Intent i = new Intent(getActivity(), class1);
		getActivity().startActivity(i);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TalneRio.getInstance().unregister(this);
	}

	/**
	 * Each call flips popupIsOpened and animates popupLayout over 500 ms: opening fades alpha from
	 * 0 to 1 and slides y from -100 to 0 while turning the right title view to -90 degrees;
	 * closing runs the reverse and turns it to 90. The layout stays visible after closing, at
	 * alpha 0.
	 */
	public void openPopu() {
		popupLayout.setVisibility(View.VISIBLE);
		popupIsOpened = !popupIsOpened;
		if (popupIsOpened) {
			rightView.setRotation(-90);
			PropertyValuesHolder pva = PropertyValuesHolder.ofFloat("alpha",
					0.0F, 1f);
			PropertyValuesHolder pvt = PropertyValuesHolder.ofFloat("y",
					-100.0F, 0.0F);
			ObjectAnimator.ofPropertyValuesHolder(popupLayout, pva, pvt)
					.setDuration(500).start();
		} else {
			rightView.setRotation(90);
			PropertyValuesHolder pva = PropertyValuesHolder.ofFloat("alpha",
					1f, 0.0F);
			PropertyValuesHolder pvt = PropertyValuesHolder.ofFloat("Y", 0.0F,
					-100.0F);
			ObjectAnimator.ofPropertyValuesHolder(popupLayout, pva, pvt)
					.setDuration(500).start();
		}
	}

	/**
	 * Once a list has arrived, later calls send no request.
	 */
	private void loadAdvert() {
		if (mAdvertList == null) {
			mAdvertMgr.getClubAdvert();
		}
	}

	public void onEventMainThread(AdvertList event) {
		// Events for other advert kinds and error events are ignored, and the banner stays as it
		// was.
		if (event.isClubAdvert()) {
			if (!event.isError()) {
				mAdvertList = event.getList();
				// A missing or empty list hides the banner entirely.
				if (mAdvertList == null || mAdvertList.size() <= 0) {
					mAdView.setVisibility(View.GONE);
				} else {
					mAdView.setVisibility(View.VISIBLE);
					mAdView.setAdviseList(mAdvertList);
					mAdView.setOnClickListener(new AdviseView.OnClickListener() {
						@Override
						public void onClick(int position) {
							// Only adverts whose category is "0" open ActWebPager, with the whole
							// Advert passed under the "ad" key; clicks on any other category do
							// nothing.
							if (TextUtils.equals(
									mAdvertList.get(position).getCategory(),
									"0")) {
								Advert item = mAdvertList.get(position);
								Bundle bundle = new Bundle();
								bundle.putSerializable("ad", item);
								Intent intent = new Intent(getActivity(),
										ActWebPager.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

				}

			}

		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager after detach, so a later attach
		// builds a new one. Without the field (support-v4 r7) there is nothing to clear; an access
		// failure is rethrown as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * 获取推荐列表数据
	 */
	public void requestTopListData() {
		// Posts obj=group and act=topList; the reply is parsed into a TopListResponse.
		RequestParams params = new RequestParams();
		params.put("obj", "group");
		params.put("act", "topList");
		Request request = new Request(null, params);
		this.mRequestClient.post(request, new ResponseHandler<JSONObject>() {
			@Override
			public void onSucess(Response response) {
				JSONObject data = (JSONObject) response.getData();
				TopListResponse topListResponse = TopListResponse.praseJson(
						data, TopListResponse.class);
				// An error reply and an empty list give the same toast; only a non-empty list
				// replaces the adapter's data and refreshes it.
				if (topListResponse.isError()) {
					ToastUtils.show(mContext, R.string.ass_topListLoadFail);
				} else {
					if (topListResponse.getList() != null
							&& topListResponse.getList().size() > 0) {
						List<TopListBean> tempList = topListResponse.getList();
						labelsAdapter.setDatas(tempList);
						labelsAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, R.string.ass_topListLoadFail);
					}
				}

			}

			@Override
			public void onFail(Status status) {
				// On failure the message carried by the Status is shown.
				ToastUtils.show(mContext, status.getMsg());
			}

		});
	}

	
	/**
	 * @param keyword 搜索的关键字
	 */
	public void doSearch(String keyword) {


		// School id gets the same "-1" value as level and labels, although the user's school is
		// read below.
		ScreeningBean sb = new ScreeningBean();
		sb.setLevel("-1");//级别默认全部
		sb.setLabels(new String[]{"-1"});//全部
        User user = GlobalHelper.getInstance().getCurUser();
        // Without a logged-in user no search starts; only a toast is shown.
        if (user == null) {
			ToastUtils.show(mContext, R.string.ass_reLogin);
		}else {
			mSchool = user.getSchool();
			sb.setSchoolid("-1");
			sb.setKeyword(keyword);
			Intent intent = new Intent(getActivity(),
					ClubScreenResultActivity.class);// 到搜索结果界面
			// The bean is passed under "sConditions", so ScreeningBean has to be Serializable or
			// Parcelable for this putExtra call to compile.
			intent.putExtra("sConditions", sb);
			startActivity(intent);
		}

	}
}
