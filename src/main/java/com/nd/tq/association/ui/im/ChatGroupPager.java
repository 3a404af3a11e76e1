/*
 * Logs the current user into the NIM service, then shows their chat groups in a pull-to-refresh
 * grid and lets members open a group's team session during its allowed time. onCreate registers
 * for bus events and starts the login, and only a successful login runs init, which builds the
 * title bar and grid, requests the list through ActivityMgr and uploads the user's avatar. List
 * results are handled in onEventMainThread(GroupList), which also stores the waiting-room id used
 * by the title bar's right button. Leaving through handleBack logs out of NIM.
 */
package com.nd.tq.association.ui.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.android.smart.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.album.ImageUtils;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.netease.nim.demo.contact.helper.UserUpdateHelper;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ChatGroupPager extends BaseActivity implements View.OnClickListener {
	private TitleBarView mTitleBar;
	private ActivityMgr mActMgr;
	private PullToRefreshGridView mGridView;
	private ChatGroupAdapter mAdapter;
	private List<ChatGroupItem> mList;
	private DisplayImageOptions mOptions;
	/**
	 * Reset to 0 by a pull-down refresh and incremented after every non-empty result.
	 */
	private int mPageNum = 0;
	/**
	 * Set by the pull direction: true for pull-down, false for pull-up, and false for the first
	 * load. Read again when the result arrives to pick a handler.
	 */
	private boolean isRefresh = false;
	/**
	 * Waiting-room team id from the latest successful GroupList event; it stays empty until that
	 * event arrives.
	 */
	private String mHcsId = "";
	/**
	 * The user id minus its first three characters, used as both the NIM account and the token.
	 */
	private String mOwnId = "";
	/**
	 * Full current user id, matched against each group's game_member list.
	 */
	private String userId = "";
	
	AbortableFuture<String> uploadAvatarFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_chat_group);
		mActMgr = ActivityMgr.getInstance(mAppContext);
		// Registered here and unregistered in onDestroy, so GroupList events reach this activity
		// for its whole lifetime.
		registerBusEvent();
		// The views are not set up here; init runs only from the login success callback.
		loginYunXin();
	}

	public void loginYunXin(){
	    userId = GlobalHelper.getInstance().getCurUser().get_id();
        // Drops the first three characters, e.g. "abc123" becomes "123"; an id shorter than three
        // characters throws StringIndexOutOfBoundsException.
        mOwnId = userId.substring(3);
        
        LoginInfo info = new LoginInfo(mOwnId, mOwnId);
        
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                init();
            }

            @Override
            public void onFailed(int code) {
                // A failed login shows this toast and closes the activity, so the grid is never
                // built.
                ToastUtils.show(getBaseContext(), "您没报名青春创想秀，无法进入");
                finish();
            }

            @Override
            public void onException(Throwable exception) {
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}

	@Override
	protected void onDestroy() {
		unRegisterBusEvent();
		super.onDestroy();
	}

	private void init() {
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);

		String title = getString(R.string.title_chat_group);

		// The "title" extra replaces the default title only when it is present and non-empty.
		if (getIntent().getExtras() != null
				&& !TextUtils.isEmpty(getIntent().getExtras().getString(
						"title"))) {
			title = getIntent().getExtras().getString("title");
		}
		mTitleBar.setRightTextIcon(getResources().getDrawable(R.drawable.hcs_selector));
		
		// Passes this activity as the click listener; onClick tells the title bar's left and right
		// views apart by id.
		mTitleBar.setView(title, "候场室", this, true);

		mGridView = (PullToRefreshGridView) findViewById(R.id.pager_chat_grid);
		mAdapter = new ChatGroupAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, which holds the same list the adapter
                // draws.
                List<String> mMember = mList.get(position).getGame_member();
                if(mMember.contains(userId)){
                    // game_start_time 比较时间
                    long time = System.currentTimeMillis() / 1000;
                    if(time > mList.get(position).getGame_start_time() && time < mList.get(position).getGame_end_time()){
                        SessionHelper.startTeamSession(ChatGroupPager.this,
                                 mList.get(position).getGame_room_id());
                    } else {
                        ToastUtils.show(getBaseContext(), "已经超过规定时间，无法进入");
                    }
                } else {
                    ToastUtils.show(getBaseContext(), "您不是该群成员，无法进入");
                }
            }
		});
		// Both directions call loadData. Only pull-down resets the page counter, and either way
		// the result replaces the whole list.
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				isRefresh = true;
				loadData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				isRefresh = false;
				loadData();
			}
		});
		mOptions = getOptions();
		// This first load runs with isRefresh false, so its result goes through handleLoadResult.
		loadData();
		loadAvatar();
	}

	private void loadAvatar() {
        User user = GlobalHelper.getInstance().getCurUser();
        // Builds the URL from the head fid of the logged-in user, not from a group.
        String avatar = ImgUrlUtil.getImgUrl(user.getHeadFid());
        downLoadImage(avatar, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                try {
                    // 上传头像
                    File file = ImageUtils.saveBitmapToFile(bitmap);
                    uploadAvatarFuture = NIMClient.getService(NosService.class).upload(file,
                            "image/jpeg");
                    uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
                        @Override
                        public void onResult(int code, String url, Throwable exception) {
                            if (code == 200 && !TextUtils.isEmpty(url)) {
                                // 更新头像
                                UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url,
                                        new RequestCallbackWrapper<Void>() {
                                            @Override
                                            public void onResult(int code, Void result, Throwable exception) {
                                            }
                                        });
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception while saving or uploading is only printed, so the avatar simply
                    // stays unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
	}

	public void downLoadImage(String url, ImageLoadingListener listener){
        // Uses ImageOptions with empty_icon as the placeholder, not the mOptions built in init.
        ImageLoader.getInstance().loadImage(url,ImageOptions.getOptions(R.drawable.empty_icon), listener);
    }
	
	@Override
	protected void loadData() {
		if (isRefresh)
			mPageNum = 0;
		// No page number is passed. The response is handled in onEventMainThread, which reads
		// isRefresh at that point.
		mActMgr.getWdbList();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_title_leftview:
			handleBack();
			break;
		case R.id.common_title_rightview:
			// Opens the waiting-room team stored from the last event; before any successful event
			// this id is still the empty string.
			SessionHelper.startTeamSession(this,
                     mHcsId);
			break;
		}
	}
	
	@Override
	public void handleBack() {
	    super.handleBack();
	    // Logs out only after the base back handling, and only on this path; onDestroy does not
	    // log out.
	    NIMClient.getService(AuthService.class).logout();
	}

	public void onEventMainThread(GroupList event) {
		// Stops the pull indicator first, so it also stops on errors and on null lists.
		mGridView.onRefreshComplete();
		if (event.isError()) {
			ToastUtils.show(this, event.getUstr());
		} else {
			// The waiting-room id is updated even when the event's list is null.
			mHcsId = event.getHcs_room_id();
			List<ChatGroupItem> result = event.getList();
			if (result != null) {
				if (isRefresh)
					handleRefreshResult(result);
				else
					handleLoadResult(result);
			}
		}
	}

	/**
	 * Replaces mList with the new result rather than appending to it. An empty or null result
	 * leaves the current list and page count untouched.
	 */
	private void handleRefreshResult(List<ChatGroupItem> result) {
		mGridView.onRefreshComplete();
		if (result != null && result.size() > 0) {
			mList = result;
			mAdapter.setList(mList);
			mPageNum++;
		} else if (mList != null && mList.size() > 0) {
		}
	}

	private void handleLoadResult(List<ChatGroupItem> result) {
		mGridView.onRefreshComplete();
		if (result != null && result.size() > 0) {
			mList = result;
			mAdapter.setList(mList);
			mPageNum++;
		}
	}

	/**
	 * Static options: the app logo for loading, empty and failed images, memory and disk caching,
	 * EXIF-based rotation and sampled scaling. RGB_565 decoding uses 2 bytes per pixel instead of
	 * 4 for ARGB_8888.
	 */
	public static DisplayImageOptions getOptions() {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_app_logo) // 默认图片
				.showImageForEmptyUri(R.drawable.ic_app_logo)
				.showImageOnFail(R.drawable.ic_app_logo)
				.cacheInMemory(true) // 开启内存缓存
				.cacheOnDisc(true) // 开启SD卡缓存
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.decodingOptions(decodingOptions).build();
		return options;
	}

	/**
	 * The cells read the outer mList, which setList always receives as the same reference, so both
	 * stay in step.
	 */
	public class ChatGroupAdapter extends SmartAdapter<ChatGroupItem> {

		public ChatGroupAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Inflates a cell and its holder only when there is no recycled view; a recycled view
			// reuses the holder kept in its tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_chat_group, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.item_chat_name);
				holder.head = (CircleImageView) view
						.findViewById(R.id.item_chat_head);
				holder.time = (TextView) view.findViewById(R.id.item_chat_time);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ChatGroupItem item = mList.get(position);
			holder.name.setText(item.getGroup_name());
			holder.time.setText(item.getGame_time_str());
			String url = ImgUrlUtil.getImgUrl(item.getGroup_headFid());
			// An image load failure, even OutOfMemoryError, is caught here, so one bad head image
			// leaves the placeholder instead of crashing the grid.
			try {
				ImageLoader.getInstance().displayImage(url, holder.head,ImageOptions.getOptions(R.drawable.ic_app_logo));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			TextView name;
			CircleImageView head;
			TextView time;
		}
	}
	
}
