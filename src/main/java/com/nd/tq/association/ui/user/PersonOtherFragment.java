/*
 * Shows one person's profile: name, school, grade, gender, signature, the first two activities and
 * the club list. initViews reads witchFrom and person_id from the arguments, falls back to the
 * current user, sets the title bar and bottom bar to match, then calls requestData. requestData
 * posts a "person"/"get_infomation" request and, on success, stores the parsed PersonResponse in
 * cResponse and hands it to fillData, which binds every view. cResponse is later reused by the
 * avatar and chat clicks. The fragment registers with TalneRio in initViews and unregisters in
 * onDestroy; the two onEventMainThread handlers and a successful edit result all call requestData
 * again to reload the profile.
 */
package com.nd.tq.association.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.user.model.PersonBean;
import com.nd.tq.association.core.user.model.PersonResponse;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseFragment;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.event.ActDeleteEvent;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.ClubListAdapter;
import com.nd.tq.association.ui.club.ClubListBean;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.club.MyClubActivity;
import com.nd.tq.association.ui.club.RefreshEvent;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.ListViewForScrollView;
import com.nd.tq.association.ui.im.common.ImConsts;
import com.nd.tq.association.ui.setting.SettingActivity;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/***
 * 他人个人中心
 */
public class PersonOtherFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleBarView titlebar;
	/**
	 * bottomBar holds the private-chat button; it is shown only when someone else's profile is
	 * being viewed.
	 */
	private RelativeLayout bottomBar, personActRlt; // 私聊布局
	private RelativeLayout clickRlt;

	private RelativeLayout personLogoRlt;
	private ImageView personLogoIv;
	private TextView personNameTxt, schoolTxt, departmentTxt, gradeTxt, constellationTxt;
	private ImageView personSexIv;
	private ExpandableTextView signatureTxt;
	private TextView activeCountTxt, joinClubCount, myClubTip;
	private TextView myActivityTxt;
	/**
	 * Two fixed slots that show at most the first two activities from the response.
	 */
	private View actView1, actView2;
	private LinearLayout eventLlt;
	private Button chatBtn;
	private ListViewForScrollView myClubGv;
	private ClubListAdapter<ClubListBean> adapter;
	private ScrollView sv1;
	/**
	 * Id of the profile being shown; sent as the request parameter and passed on to the chat,
	 * activity-list and club screens.
	 */
	private String person_id;

	public static final String TIME_FORMAT = "yyyy.MM.dd";
	/**
	 * These item views are looked up again on each initActiveView call, so after fillData they
	 * point at the widgets inside actView2 (or actView1 when only one activity exists).
	 */
	private ImageView mTypeImg;
	private TextView mNameView;
	private ImageView mImgView;
	private TextView mTimeView;
	private TextView mAddressView;
	private TextView mInfoView;
	private TextView mPeopleView;
	private TextView mPrizesView;
	private ImageView mStatusImg;
	private DisplayImageOptions mOptions;
	private TextView mTypeText;

	private User user;
	/**
	 * Entry mode read from the arguments. 0 means the current user's own page (settings title bar,
	 * empty-list tips). 1 or 3 with the current user's own id is rewritten to 4. 1, 2 and 3 show
	 * the chat bar.
	 */
	private int witchFrom;

	@Override
	protected int getContentViewId() {
		return R.layout.layout_person;
	}

	@Override
	protected void initViews(View view) {
		titlebar = (TitleBarView) view.findViewById(R.id.titlebar);

		Bundle b = getArguments();
		if (b != null) {

			// Missing keys default to mode 0 and a null id, which the next check turns into the
			// current user.
			witchFrom = b.getInt("witchFrom", 0);
			person_id = b.getString("person_id", null);
		}

		// With no usable id, or in mode 0, the page always shows the logged-in user, so person_id
		// is never empty after this point.
		if (witchFrom == 0 || TextUtils.isEmpty(person_id)) {
			person_id = GlobalHelper.getInstance().getCurUser().get_id();
		} else if (witchFrom == 1 || witchFrom == 3) {
			// 查看的是自己
			if (person_id.equals(GlobalHelper.getInstance().getCurUser().get_id())) {
				// Mode 4 falls into the else branch below, so opening one's own profile from mode
				// 1 or 3 gets the editable avatar and no chat bar instead of private chat.
				witchFrom = 4;
			}
		}

		clickRlt = (RelativeLayout) view.findViewById(R.id.clickRlt);
		clickRlt.setOnClickListener(this);

		personLogoRlt = (RelativeLayout) view.findViewById(R.id.personLogoRlt);

		personLogoIv = (ImageView) view.findViewById(R.id.personLogoIv);
		personNameTxt = (TextView) view.findViewById(R.id.personNameTxt);
		schoolTxt = (TextView) view.findViewById(R.id.schoolTxt);
		departmentTxt = (TextView) view.findViewById(R.id.join_act_txt);
		gradeTxt = (TextView) view.findViewById(R.id.create_act_txt);
		constellationTxt = (TextView) view.findViewById(R.id.join_asso_txt);
		personSexIv = (ImageView) view.findViewById(R.id.personSexIv);
		signatureTxt = (ExpandableTextView) view.findViewById(R.id.signatureTxt);
		signatureTxt.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

			@Override
			public void onExpandStateChanged(TextView textView, boolean isExpanded) {
			}
		});

		activeCountTxt = (TextView) view.findViewById(R.id.activeCountTxt);
		actView1 = view.findViewById(R.id.act_view1);
		actView2 = view.findViewById(R.id.act_view2);
		joinClubCount = (TextView) view.findViewById(R.id.joinClubCount);
		myClubTip = (TextView) view.findViewById(R.id.myClubTip);
		myActivityTxt = (TextView) view.findViewById(R.id.myActivityTxt);
		eventLlt = (LinearLayout) view.findViewById(R.id.eventLlt);

		sv1 = (ScrollView) view.findViewById(R.id.sv1);
		bottomBar = (RelativeLayout) view.findViewById(R.id.bottomBar);

		personActRlt = (RelativeLayout) view.findViewById(R.id.personActRlt);
		personActRlt.setOnClickListener(this);

		// Only modes 1, 2 and 3 look up chatBtn. In other modes it stays null, and its click case
		// can never fire.
		if (witchFrom == 2 || witchFrom == 1 || witchFrom == 3) {
			chatBtn = (Button) view.findViewById(R.id.chatBtn);
			chatBtn.setOnClickListener(this);
			chatBtn.setText(getString(R.string.chat_privateChat));
			bottomBar.setVisibility(View.VISIBLE);

			titlebar.setView(getString(R.string.ass_memberInfo), this);
			view.findViewById(R.id.arrow5).setVisibility(View.GONE);

		} else {
			// Modes 0 and 4 make the avatar area open the edit screen and hide the chat bar.
			setChatButton();
		}

		// Every mode except 0 resets the title to the member-info style; mode 0 gets the person
		// title with the settings button on the right.
		if (witchFrom != 0) {
			titlebar.setView(getString(R.string.ass_memberInfo), this);

		} else {
			titlebar.setView(getString(R.string.person), R.drawable.img_set_selector, this, false);
		}

		myClubGv = (ListViewForScrollView) view.findViewById(R.id.myClubGv);
		myClubGv.setOnItemClickListener(this);

		// Registration must come before requestData so that delete and refresh events arriving
		// during the first load are not missed.
		TalneRio.getInstance().register(this);
	
		requestData();
	}

	/**
	 * Makes the avatar block clickable, which leads to PersonEditActivity, and hides the chat bar.
	 */
	public void setChatButton() {
		personLogoRlt.setOnClickListener(this);
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Request code matched in onActivityResult to reload the profile after editing.
	 */
	public static final int PERSON_EDIT_REQ = 0x309;
	/**
	 * Last successfully parsed response (an error response is also stored here). It is null until
	 * the first reply arrives, which is why the click handlers check it.
	 */
	PersonResponse cResponse;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personLogoRlt:
			// Before the first reply arrives, the click does nothing; afterwards the whole
			// response is passed to the edit screen.
			if (cResponse != null && cResponse.getPb() != null) {
				Intent personEditIntent = new Intent(getActivity(), PersonEditActivity.class);
				personEditIntent.putExtra("personData", cResponse);
				startActivityForResult(personEditIntent, PERSON_EDIT_REQ);
			}
			break;
		case R.id.common_title_leftview:
			// The back button only closes the host when it is MemberInfoActivity; in any other
			// host the tap is ignored.
			if (getActivity() instanceof MemberInfoActivity) {
				getActivity().finish();
			}
			break;
		case R.id.common_title_rightview:
			Intent setIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(setIntent);
			break;
		case R.id.chatBtn:
			if (!TextUtils.isEmpty(person_id)) {
				Intent i = new Intent(getActivity(), ChatActivity.class);
				ChatRecord bean = new ChatRecord(ImConsts.CHATTYPE_PERSONAL);
				// Chat can start before the profile has loaded; the record then carries only the
				// uid, with no icon or name.
				if (cResponse != null && cResponse.getPb() != null) {
					bean.setIcon(cResponse.getPb().getHeadFid());
					bean.setFromName(cResponse.getPb().getNick());
				}
				bean.setUid(person_id);
				i.putExtra("to_contact", bean);
				startActivity(i);
			}
			break;
		case R.id.activeCountTxt:
			Intent i = new Intent(getActivity(), UserActListPager.class);
			i.putExtra("person_id", person_id);
			startActivity(i);
			break;

		case R.id.clickRlt:
			// Forwards the current mode and id so the club screen can decide whose clubs to list.
			run2MyClub(getActivity(), witchFrom, person_id);
			break;
		}
	}

	/**
	 * Asynchronous; results arrive in the handler below, and it can be called repeatedly to
	 * refresh.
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
				JSONObject data = (JSONObject) response.getData();
				Log.i("info", data.toString());
				// Stored before the error check, so a failed reply replaces any previous good data
				// in cResponse.
				cResponse = PersonResponse.praseJson(data);
				// Error messages are shown only while this profile's screen is on top. Otherwise a
				// failed response is dropped silently.
				if (cResponse.isError()) {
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
				// mContext is checked here because the fragment may already be detached when the
				// failure arrives.
				if (mAppManager.currentActivity() == getActivity() && mContext != null) {
					ToastUtils.show(mContext, status.getMsg());
				}
			}
		});
	}

	/**
	 * Rebinds every profile view from a successful response. The current user only gates the work:
	 * when no user is logged in, a re-login toast is shown and nothing is bound.
	 */
	public void fillData(PersonResponse response) {
		user = GlobalHelper.getInstance().getCurUser();
		if (user == null) {

		}
		if (user == null)
		{
			ToastUtils.show(mContext, R.string.ass_reLogin);
		}
		else {
			final PersonBean pb = response.getPb();
			ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(pb.getHeadFid()), personLogoIv);
			personNameTxt.setText(pb.getNick());
			School school = response.getSchool();
			schoolTxt.setText(school.getSchoolName());
			departmentTxt.setText(pb.getCollege());

			// enrollOn is a millisecond timestamp in string form; only its calendar year is shown,
			// followed by the person_level text. Non-digit or empty values leave the previous
			// grade text untouched.
			if (!TextUtils.isEmpty(pb.getEnrollOn()) && TextUtils.isDigitsOnly(pb.getEnrollOn())) {
				Calendar enrollOnCalendar = Calendar.getInstance();
				enrollOnCalendar.setTimeInMillis(Long.valueOf(pb.getEnrollOn()));
				int get = enrollOnCalendar.get(Calendar.YEAR);
				String string = getString(R.string.person_level);
				gradeTxt.setText(get + string);
			}

			if (!TextUtils.isEmpty(pb.getGender())) {
				// Any non-empty gender other than "male" gets the female icon; an empty gender
				// keeps the layout's image.
				if ("male".equals(pb.getGender())) {
					personSexIv.setImageResource(R.drawable.person_men);
				} else {
					personSexIv.setImageResource(R.drawable.person_women);
				}
			}

			constellationTxt.setText(pb.getConstellation());
			signatureTxt.setText(pb.getIntroduce());
			// The count is also the link to the full activity list, so the click listener is
			// attached only once the data exists.
			activeCountTxt.setText(pb.getEvent_count() + getString(R.string.ass_chang));
			activeCountTxt.setOnClickListener(this);

			//填充活动信息
			final List<ActivityItem> events = response.getEvents();
			// Both slots are hidden first, so a reload with fewer events does not leave stale
			// cards visible.
			actView1.setVisibility(View.GONE);
			actView2.setVisibility(View.GONE);

			if (events != null && events.size() > 0) {
				actView1.setVisibility(View.VISIBLE);
				initActiveView(actView1, events.get(0));
				actView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle extras = new Bundle();
						// The listeners capture the final events list, so each card opens the
						// detail for the item it was bound to, with its id and creator id.
						ActExtras info = new ActExtras(events.get(0).get_id(), events.get(0).getCreatorId());
						extras.putSerializable("actExtras", info);
						Intent intent = new Intent(mContext, ActDetailPager.class);
						intent.putExtras(extras);
						startActivity(intent);
					}
				});
				if (events.size() > 1) {
					actView2.setVisibility(View.VISIBLE);

					initActiveView(actView2, events.get(1));
					actView2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle extras = new Bundle();
							ActExtras info = new ActExtras(events.get(1).get_id(), events.get(1).getCreatorId());
							extras.putSerializable("actExtras", info);
							Intent intent = new Intent(mContext, ActDetailPager.class);
							intent.putExtras(extras);
							startActivity(intent);
						}
					});
				}
			}

			// Shows joined plus created clubs; for example, 2 joined and 1 created displays "3"
			// followed by the ass_ge suffix.
			joinClubCount.setText(String.valueOf(pb.getJoin_group_count() + pb.getCreate_group_count()) + getString(R.string.ass_ge));
			List<ClubListBean> list = response.getClubListBean();

			// A new adapter is built on every load; onItemClick reads positions from it.
			adapter = new ClubListAdapter<ClubListBean>(getActivity());
			myClubGv.setAdapter(adapter);
			adapter.setList(list);
			// Empty-state tips are switched only on one's own page. Other modes keep the layout's
			// default visibility.
			if (witchFrom == 0) {
				if (list == null || list.size() == 0) {
					myClubGv.setVisibility(View.INVISIBLE);
					myClubTip.setVisibility(View.VISIBLE);
				} else {
					myClubGv.setVisibility(View.VISIBLE);
					myClubTip.setVisibility(View.GONE);
				}
				if (pb.getEvent_count() == 0) {
					myActivityTxt.setVisibility(View.VISIBLE);
					eventLlt.setVisibility(View.GONE);
				} else {
					myActivityTxt.setVisibility(View.GONE);
					eventLlt.setVisibility(View.VISIBLE);
				}
			}
			// Returns to the top after a reload.
			sv1.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Binds one activity card inside the given container view; called for each of the two activity
	 * slots.
	 */
	private void initActiveView(View view, ActivityItem item) {
		mTypeImg = (ImageView) view.findViewById(R.id.actitem_typeImg);
		mNameView = (TextView) view.findViewById(R.id.actitem_name);
		mTimeView = (TextView) view.findViewById(R.id.actItem_time);
		mAddressView = (TextView) view.findViewById(R.id.actItem_address);
		mInfoView = (TextView) view.findViewById(R.id.actItem_introduce);
		mPeopleView = (TextView) view.findViewById(R.id.actItem_peoples);
		mPrizesView = (TextView) view.findViewById(R.id.actItem_prizes);
		mImgView = (ImageView) view.findViewById(R.id.actItem_img);
		mStatusImg = (ImageView) view.findViewById(R.id.actitem_status);
		// Options are rebuilt on every call; getOptions has no side effects.
		mOptions = getOptions();

		// Without a label the type icon keeps whatever it already showed.
		ActType type = item.getLabel();
		if (type != null) {
			int resId = getLabelResId(type.getLabelName());
			mTypeImg.setImageResource(resId);
		}

		mNameView.setText(item.getTitle());
		String timeRange = TimeUtil.getStringTime(item.getStartTime(), TIME_FORMAT) + "-"
				+ TimeUtil.getStringTime(item.getEndTime(), TIME_FORMAT);
		mTimeView.setText(timeRange);

		// The three status checks run in order and later ones win: under review shows the check
		// icon, passed hides it, and ended shows the finish icon even over the others. If none
		// match, the image keeps its previous state.
		if (item.isChecking() || item.isCheckingAndEnd()) {
			mStatusImg.setVisibility(View.VISIBLE);
			mStatusImg.setBackgroundResource(R.drawable.icon_activity_check_small);

		}
		if (item.isCheckPass()) {
			mStatusImg.setVisibility(View.GONE);

		}
		if (item.isEnd()) {
			mStatusImg.setVisibility(View.VISIBLE);
			mStatusImg.setBackgroundResource(R.drawable.icon_activity_finish_small);
		}
		mAddressView.setText("地点：" + item.getPlace());
		// Counts are turned into strings by concatenation; setText with a bare int would be taken
		// as a resource id.
		mPeopleView.setText(item.getApply_count() + "");
		mInfoView.setText(item.getDescribe());
		mPrizesView.setText(item.getFavour_count() + "");
		// Only the first poster image is shown; an item with no posters keeps a null URL and
		// shows the default image.
		String url = null;
		if (item.getPosterImage() != null && item.getPosterImage().length > 0) {
			url = ImgUrlUtil.getImgUrl(item.getPosterImage()[0]);
		}

		// Image loading failures, including running out of memory while decoding, are logged so
		// that one bad poster does not crash the profile page.
		try {
			ImageLoader.getInstance().displayImage(url, mImgView, mOptions);
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}

	}

	/**
	 * Shared image options for activity posters: the same default drawable for loading, empty URL
	 * and failure, cached in memory and on disk, and decoded as RGB_565 with power-of-two sampling
	 * to keep bitmaps small.
	 */
	public static DisplayImageOptions getOptions() {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_actility_list_default)
				.showImageForEmptyUri(R.drawable.img_actility_list_default)
				.showImageOnFail(R.drawable.img_actility_list_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions)
				.build();
		return options;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the edit screen triggers a reload; cancelling keeps the current
		// data.
		switch (requestCode) {
		case PERSON_EDIT_REQ:
			if (resultCode == Activity.RESULT_OK) {
				requestData();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check guards against header or footer positions outside the adapter.
		if (position >= 0 && position < adapter.getCount()) {
			Intent i;
			ClubListBean cb = adapter.getList().get(position);
			User user = GlobalHelper.getInstance().getCurUser();
			// Because && binds tighter than ||, this opens the read-only club page when the club
			// has no creator id, or when the current user is neither its creator nor a manager.
			// Creators and managers go to the admin page.
			if (cb.getCreatorId() == null || !user.get_id().equals(cb.getCreatorId()) && !user.isManager()) {
				i = new Intent(getActivity(), ClubInfoActivity.class);
				i.putExtra("_id", cb.get_id());
				getActivity().startActivity(i);
				Log.i("position", position + "");
			} else {
				i = new Intent(getActivity(), ClubAdminActivity.class);
				i.putExtra("_id", cb.get_id());
				getActivity().startActivity(i);
				Log.i("position", position + "");
			}

		}
	}

	/**
	 * Any non-empty deleted-activity id reloads the profile, whether or not that activity was one
	 * of the two shown.
	 */
	public void onEventMainThread(ActDeleteEvent event) {
		String id = event.getId();
		if (!TextUtils.isEmpty(id)) {
			requestData();
		}
	}

	/**
	 * Reloads only when the event asks for a personal-info refresh.
	 */
	public void onEventMainThread(RefreshEvent event) {
		if (event.isRefreshPInfo()) {
			requestData();
		}
	}

	/**
	 * Static so that other screens can open the club list with the same extras.
	 */
	public static void run2MyClub(Context context, int witchFrom, String person_id) {
		Intent myClubIntent = new Intent(context, MyClubActivity.class);
		myClubIntent.putExtra("witchFrom", witchFrom);
		myClubIntent.putExtra("person_id", person_id);
		context.startActivity(myClubIntent);
	}

	/**
	 * Maps an activity label name to its small type icon. Names not in the list get the generic
	 * icon.
	 */
	private int getLabelResId(String labelName) {
		int resId;
		switch (labelName) {
		case "公益":
			resId = R.drawable.icon_c_gy;
			break;
		case "展览":
			resId = R.drawable.icon_c_zl;
			break;
		case "讲座":
			resId = R.drawable.icon_c_jz;
			break;
		case "沙龙":
			resId = R.drawable.icon_c_sl;
			break;
		case "娱乐":
			resId = R.drawable.icon_c_yl;
			break;
		case "线上":
			resId = R.drawable.icon_c_xs;
			break;
		case "职场":
			resId = R.drawable.icon_c_zc;
			break;
		case "比赛":
			resId = R.drawable.icon_c_bs;
			break;
		case "创业":
			resId = R.drawable.icon_c_cy;
			break;
		case "运动":
			resId = R.drawable.icon_c_yd;
			break;
		default:
			resId = R.drawable.icon_c_qt;
			break;
		}
		return resId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in initViews and stops events from
		// reaching a destroyed fragment.
		TalneRio.getInstance().unregister(this);
	}
}
