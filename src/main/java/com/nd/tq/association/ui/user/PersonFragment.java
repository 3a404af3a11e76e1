/*
 * Shows a member's profile: avatar, nickname, school, gender, signature and four activity and club
 * counts. It loads them from the server with a "person"/"get_infomation" request for person_id.
 * initViews works out whose profile to load and which title bar to show from the "witchFrom" and
 * "person_id" arguments, registers with the event bus and sends the first request.
 * Pull-to-refresh, a RESULT_OK from the edit screen, an ActDeleteEvent with a non-empty id, and a
 * RefreshEvent asking for person info each call requestData again. The last parsed reply is kept
 * in cResponse, which an avatar tap passes to PersonEditActivity.
 */
package com.nd.tq.association.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.user.model.PersonBean;
import com.nd.tq.association.core.user.model.PersonResponse;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.UserOnlineListPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.club.MyCreClubActivity;
import com.nd.tq.association.ui.club.MyJoinClubActivity;
import com.nd.tq.association.ui.club.RefreshEvent;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.setting.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.talnerio.TalneRio;

public class PersonFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private TitleBarView titlebar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RelativeLayout joinClubLayout;
	private RelativeLayout joinActLayout;

	private RelativeLayout joinOnlineActLayout;

	private RelativeLayout createClubLayout;

	// 头像
	private ImageView personLogoIv;
	// 会员名
	private TextView personNameTxt;
	// 所在学校
	private TextView schoolTxt;
	// 个性签名
	private TextView signatureTxt;
	// 参与活动次数
	private TextView joinActiveCount;
	// 参与网络活动次数
	private TextView joinOnlineActiveCount;
	// 创建社团个数
	private TextView creClubCountTxt;
	// 加入社团个数
	private TextView joinClubCount;

	private ScrollView sv1;

	private User user;

	// 前一界面
	private int witchFrom;

	/**
	 * Sent with every profile request and forwarded to the activity and club list screens.
	 */
	private String person_id;

	/**
	 * 信息编辑界面请求码
	 */
	public static final int PERSON_EDIT_REQ = 777;

	/**
	 * 性别
	 */
	private ImageView personSexIv;

	@Override
	protected int getContentViewId() {
		return R.layout.layout_person_me;
	}

	/**
	 * Replaced by every server reply, including error replies. It is null until the first reply
	 * arrives.
	 */
	PersonResponse cResponse;

	@Override
	protected void initViews(View rootV) {

		titlebar = (TitleBarView) rootV.findViewById(R.id.titlebar);

		Bundle b = getArguments();
		if (b != null) {
			witchFrom = b.getInt("witchFrom", 0);
			person_id = b.getString("person_id", null);
		}

		// An empty person_id falls back to the current user for any witchFrom. Example: witchFrom
		// 2 with no person_id loads the current user but still shows the member-info title.
		if (witchFrom == 0 || TextUtils.isEmpty(person_id)) {
			person_id = GlobalHelper.getInstance().getCurUser().get_id();
		} else {
			// 判断是否显示“我”界面
			if (witchFrom == 1 || witchFrom == 3) {
				if (person_id.equals(GlobalHelper.getInstance().getCurUser()
						.get_id())) {
					// Example: witchFrom 3 with the current user's own id becomes 4. arrow5 then
					// stays visible below, while the title is still member info.
					witchFrom = 4;
				}
			}
		}
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootV
				.findViewById(R.id.common_swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 设置进度圈的颜色
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		joinClubLayout = (RelativeLayout) rootV
				.findViewById(R.id.join_asso_layout);

		joinActLayout = (RelativeLayout) rootV.findViewById(R.id.join_act_layout);

		joinOnlineActLayout = (RelativeLayout) rootV.findViewById(R.id.join_act_online_layout);

		createClubLayout = (RelativeLayout) rootV
				.findViewById(R.id.create_asso_layout);

		joinClubLayout.setOnClickListener(this);
		joinActLayout.setOnClickListener(this);
		joinOnlineActLayout.setOnClickListener(this);
		createClubLayout.setOnClickListener(this);
		// 控件初始化
		personLogoIv = (ImageView) rootV.findViewById(R.id.personLogoIv);
		rootV.findViewById(R.id.personLogoRlt).setOnClickListener(this);

		// 会员名称
		personNameTxt = (TextView) rootV.findViewById(R.id.personNameTxt);
		// 所在学校
		schoolTxt = (TextView) rootV.findViewById(R.id.schoolTxt);
		// 个性签名
		signatureTxt = (TextView) rootV.findViewById(R.id.expandable_text);
		// 参与活动次数
		joinActiveCount = (TextView) rootV.findViewById(R.id.join_act_num);
		// 参与网络活动次数
		joinOnlineActiveCount = (TextView) rootV.findViewById(R.id.join_act_online_num);
		// 创建社团个数
		creClubCountTxt = (TextView) rootV.findViewById(R.id.create_club_num);
		// 加入社团个数
		joinClubCount = (TextView) rootV.findViewById(R.id.join_club_num);
		// 性别
		personSexIv = (ImageView) rootV.findViewById(R.id.personSexIv);

		sv1 = (ScrollView) rootV.findViewById(R.id.sv1);

		// Both this block and the next set the same member-info title for 1, 2 and 3. Only the
		// next one applies to 4.
		if (witchFrom == 1 || witchFrom == 3
				|| witchFrom == 2) {
			titlebar.setView(getString(R.string.ass_memberInfo), this);
			rootV.findViewById(R.id.arrow5).setVisibility(View.GONE);
		}
		// Only witchFrom 0 gets the settings icon, whose right-view tap opens SettingActivity in
		// onClick.
		if (witchFrom != 0) {
			titlebar.setView(getString(R.string.ass_memberInfo), this);
		} else {
			titlebar.setView(getString(R.string.person),
					R.drawable.img_set_selector, this, false);
		}

		// Registration happens before the first request so events posted from now on reach this
		// fragment. It is undone in onDestroy.
		TalneRio.getInstance().register(this);
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personLogoRlt:
			// The edit screen needs the loaded profile, so taps are ignored until a successful
			// response has arrived; only the user's own profile opens it.
			if (cResponse != null && cResponse.getPb() != null
					&& person_id.equals(GlobalHelper.getInstance().getCurUser().get_id())) {

				Intent personEditIntent = new Intent(getActivity(),
						PersonEditActivity.class);
				personEditIntent.putExtra("personData", cResponse);
				startActivityForResult(personEditIntent, PERSON_EDIT_REQ);
			}

			break;
		case R.id.join_act_layout:
			Intent i = new Intent(getActivity(),UserActListPager.class);
			i.putExtra("person_id",person_id);
			startActivity(i);
			break;
		case R.id.create_asso_layout:
			// witchFrom and person_id are forwarded so the club list screen knows whose clubs it
			// is showing.
			run2MyCreClub(getActivity(), witchFrom, person_id);
			break;
		case R.id.join_asso_layout:
			run2MyJoinClub(getActivity(), witchFrom, person_id);
			break;
		case R.id.join_act_online_layout:
			Intent io = new Intent(getActivity(),UserOnlineListPager.class);
			io.putExtra("person_id",person_id);
			startActivity(io);
			break;
		case R.id.common_title_leftview:
			// The back view finishes the host only when it is MemberInfoActivity; anywhere else
			// the tap does nothing.
			if (getActivity() instanceof MemberInfoActivity) {
				getActivity().finish();
			}
			break;
		case R.id.common_title_rightview:
			Intent setIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(setIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		requestData();
	}

	/**
	 * The spinner is cleared on failure, on an error reply, or at the end of fillData. Repeated
	 * calls each post a new request, and the last reply to arrive sets cResponse.
	 */
	public void requestData() {
		RequestParams params = new RequestParams();
		params.put("obj", "person");
		params.put("act", "get_infomation");
		params.put("person_id", person_id);
		Request request = new Request(null, params);
		mRequestClient.post(request, new ResponseHandler<JSONObject>() {
			@Override
			public void onSucess(Response response) {
				// The payload is cast to JSONObject unchecked, so the reply data must be a JSON
				// object.
				JSONObject data = (JSONObject) response.getData();
				Log.i("info", data.toString());
				cResponse = PersonResponse.praseJson(data);
				// Errors are only toasted while this profile's screen is on top; otherwise they
				// are silent. Either way the refresh spinner is stopped.
				if (cResponse.isError()) {
					mSwipeRefreshLayout.setRefreshing(false);
					if (mAppManager.currentActivity() == getActivity()) {
						ToastUtils.show(mContext, cResponse.getUstr());
					}
				} else {

					fillData(cResponse);
				}
			}

			@Override
			public void onFail(Status status) {
				Log.i("association", status.getMsg());
				mSwipeRefreshLayout.setRefreshing(false);
				// Besides this screen being on top, the toast also needs a non-null mContext.
				if (mAppManager.currentActivity() == getActivity()
						&& mContext != null) {
					ToastUtils.show(mContext, status.getMsg());
				}
			}
		});
	}

	/**
	 * Reads pb and the school from the response directly. The only check is that a user is signed
	 * in. On the not-signed-in branch, setRefreshing(false) is not called here.
	 */
	public void fillData(PersonResponse response) {

		// The current user is only checked for presence. Everything displayed comes from the
		// response, even when viewing another member.
		user = GlobalHelper.getInstance().getCurUser();
		if (user == null) {
			ToastUtils.show(mContext, R.string.ass_reLogin);
		} else {
			PersonBean pb = response.getPb();
			// 会员大头像
			ImageLoader.getInstance().displayImage(
					ImgUrlUtil.getImgUrl(pb.getHeadFid()), personLogoIv);
			// 会员名字
			personNameTxt.setText(pb.getNick());
			// 所在学校
			School school = response.getSchool();
			schoolTxt.setText(school.getSchoolName());
			// 性别按钮
			if (!TextUtils.isEmpty(pb.getGender())) {
				if ("male".equals(pb.getGender())) {
					personSexIv.setImageResource(R.drawable.person_men);
				} else {
					personSexIv.setImageResource(R.drawable.person_women);
				}
			}
			// 个性签名
			signatureTxt.setText(pb.getIntroduce());
			// 参与活动次数

			joinActiveCount.setText(pb.getEvent_count()
					+ getString(R.string.ass_chang));
			// 参与网络活动次数

			joinOnlineActiveCount.setText(pb.getOnline_event_count()
					+ getString(R.string.ass_chang));
			// 创建社团个数
			creClubCountTxt.setText(pb.getCreate_group_count()
					+ getString(R.string.ass_ge));

			// 加入社团
			joinClubCount.setText(pb.getJoin_group_count()
					+ getString(R.string.ass_ge));
			// A successful fill stops the spinner here.
			mSwipeRefreshLayout.setRefreshing(false);
			// Returns to the top after each successful fill, so a refresh from further down starts
			// at the header again.
			sv1.smoothScrollTo(0, 0);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only PERSON_EDIT_REQ with RESULT_OK reloads; a cancelled edit keeps the shown data.
		switch (requestCode) {
		case PERSON_EDIT_REQ:

			if (resultCode == Activity.RESULT_OK) {

				requestData();
			}

			break;
		}
	}

	/**
	 * Any delete event with a non-empty id reloads the profile, whichever activity it names.
	 */
	public void onEventMainThread(ActDeleteEvent event) {// 在主线程接收并处理，不能执行线程任务
		String id = event.getId();
		if (!TextUtils.isEmpty(id)) {
			requestData();

		}
	}

	/**
	 * Reloads only when the event sets the refresh-person-info flag.
	 */
	public void onEventMainThread(RefreshEvent event) {// 在主线程接收并处理，不能执行线程任务
		if (event.isRefreshPInfo()) {
			requestData();

		}
	}

	/**
	 * Static and context-based, so it can start the created-clubs list without a fragment
	 * instance.
	 */
	public static void run2MyCreClub(Context context, int witchFrom,
			String person_id) {
		Intent myClubIntent = new Intent(context, MyCreClubActivity.class);
		myClubIntent.putExtra("witchFrom", witchFrom);
		myClubIntent.putExtra("person_id", person_id);
		context.startActivity(myClubIntent);
	}

	/**
	 * Same extras as run2MyCreClub, but opens the joined-clubs list.
	 */
	public static void run2MyJoinClub(Context context, int witchFrom,
			String person_id) {
		Intent myClubIntent = new Intent(context, MyJoinClubActivity.class);
		myClubIntent.putExtra("witchFrom", witchFrom);
		myClubIntent.putExtra("person_id", person_id);
		context.startActivity(myClubIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initViews, so events stop reaching the fragment once it
		// is destroyed.
		TalneRio.getInstance().unregister(this);
	}

}
