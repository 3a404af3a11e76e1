/*
 * Screen for posting an activity-show entry: a text description plus photos from the gallery or
 * the camera, sent through ActivityMgr for the activity id given in the launching intent. Photos
 * live in mImgItems and are mirrored in the shared ImgSelectorHelper temp list, which the gallery
 * confirmation rebuilds from, so camera shots go into both. Submitting runs from the title-bar
 * commit button through a text check and a confirm dialog to an asynchronous publish. Its
 * PublishShowResult arrives on the event bus and closes the page on success.
 */
package com.nd.tq.association.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.smart.image.photo.CameraUtil;
import com.android.smart.utils.Logger;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.ActivityMgr;
import com.nd.tq.association.core.activity.model.PublishShowResult;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseImgSelectActivity;
import com.nd.tq.association.ui.common.dialog.WarningDialog;
import com.nd.tq.association.ui.common.img.ImgShowActivity;
import com.nd.tq.association.ui.common.img.ImgShowInfo;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;
import com.nd.tq.association.ui.imgselector.ImgSelectorBundle;
import com.nd.tq.association.ui.imgselector.ImgSelectorCofrimEvent;
import com.nd.tq.association.ui.imgselector.ImgSelectorHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布活动掠影页面
 */
public class ActShowPushPager extends BaseImgSelectActivity implements View.OnClickListener  {

	/** 标题 */
	private TitleBarView mTitleBar;
	/** 内容输入框 */
	private EditText mFillContent;
	/** 活动图片View */
	protected GridView mImgGridView;
	/** 选择的图片 */
	protected List<ImgGridItem> mImgItems;
	protected ImgGridAdapter mImgAdapter;
	/**
	 * Upper bound on photos, passed to the gallery selector and checked before offering the add
	 * action; the grid adapter separately caps its cells at three.
	 */
	protected static final int IMG_MAX_NUM = 9;

	protected ImgSelectorHelper mImgSelectorHelper;

	private ActivityMgr mActMgr;

	/** 掠影请求对象 */
	private ActShowPublishRequest mRequest;
	private User mUser;

	// ---------------------------------life cycle -------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity_show_publish);
		init();
	}

	private void init() {
		// Registered before any request is sent, so the onEventMainThread handlers receive
		// selector confirmations and publish results.
		registerBusEvent();

		mActMgr = ActivityMgr.getInstance(mAppContext);
		mUser = mHelper.getCurUser();
		mImgSelectorHelper = ImgSelectorHelper.getInstance();

		if (mRequest == null) {
			mRequest = new ActShowPublishRequest();
		}
		// Expects the launching intent to carry extras with the activity id under actId, which
		// becomes the request's event id.
		Bundle bundle = getIntent().getExtras();
		mRequest.setEventId(bundle.getString("actId"));
		initViews();
		initImgSelectView();
	}

	private void initViews() {
		/** title */
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.title_activityShow),
				getString(R.string.btn_commit), this, true);

		mFillContent = (EditText) findViewById(R.id.actRelease_infoEdit);

	}


	/**
	 * Rejects whitespace-only text with a toast, then lets isCanApply fill the request and asks
	 * for confirmation before publishing.
	 */
	private void commentFill() {
		String content = mFillContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "说点什么吧~");
			return;
		}

		if (isCanApply()) {

			WarningDialog dialog = new WarningDialog(this,
					new WarningDialog.OnWaningDialogListener() {

						@Override
						public void OnRightClick() {
							// A null mImgItems means no photos and yields an empty path list
							// rather than null.
							List<String> path = new ArrayList<String>();
							if (mImgItems != null) {
								for (int i = 0; i < mImgItems.size(); i++) {
									path.add(mImgItems.get(i).getPath());
								}
							}
							mRequest.setImgPath(path);
							// The loading dialog is shown before the request so the
							// PublishShowResult handler can dismiss it on both failure and
							// success.
							mLoadDialog.show(R.string.load_commit);
							mActMgr.publishActivityShow(mRequest);

						}

						@Override
						public void OnLeftClick() {


						}
					});
			dialog.setMsg(getString(R.string.actShowRelese_releaseTip));
			dialog.show();
		}

	}

	/**
	 * Stores the current user id and the untrimmed text in mRequest; when called from commentFill
	 * its emptiness check cannot fail, because the trimmed text was already found non-empty.
	 */
	protected boolean isCanApply() {
		String content = mFillContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, R.string.actShowApply_contentIsEmpty);
			return false;
		}

		mRequest.setPerson_id(mUser.get_id());
		mRequest.setDescribe(content);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftview:
			handleBack();
			break;
		case R.id.common_title_rightview:
			commentFill();
			break;
		}
	}

	// ----------------------选择照片--------------------------
	/**
	 * 添加图片选择View
	 */
	protected void initImgSelectView() {
		mImgGridView = (GridView) findViewById(R.id.actRelease_ablumGridView);
		mImgAdapter = new ImgGridAdapter(this);
		mImgGridView.setAdapter(mImgAdapter);
		mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Example: with two photos, cells 0 and 1 are photos and cell 2 is the add cell,
				// so position 2 (equal to size, below nine) opens the picker and lower positions
				// preview that photo; a null list has only the add cell at position 0.
				if (mImgItems == null
						|| (mImgItems.size() == position && mImgItems.size() < IMG_MAX_NUM)) {
					showImgSelectDialog();
				} else {
					handleImgPreview(mImgItems.get(position));
				}
			}
		});
	}

	/**
	 * 照片选择
	 */
	@Override
	protected void handleSelectFromGallery() {
		// No result is read back from this launch; the chosen images are picked up when an
		// ImgSelectorCofrimEvent arrives and handleImgSelectEvent reads the helper's temp list.
		Intent intent = new Intent(this, ImgSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgSelector", new ImgSelectorBundle(false, IMG_MAX_NUM));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 照片预览
	 */
	protected void handleImgPreview(ImgGridItem item) {
		Intent intent = new Intent(mContext, ImgShowActivity.class);
		ImgShowInfo imageShowInfo = new ImgShowInfo(item.getPath(), item
				.isLocal());
		intent.putExtra("imageShowInfo", imageShowInfo);
		startActivity(intent);
	}
	
	/**
	 * 照片选择事件处理
	 */
	protected void handleImgSelectEvent() {
		// Replaces mImgItems as a whole from the helper's temp list, with every entry marked
		// local; an empty or missing selection resets it to null, which the adapter draws as a
		// single add cell.
		List<ImageItem> selectedList = mImgSelectorHelper.getSelectTempList();
		if (selectedList == null || selectedList.size() <= 0) {
			mImgItems = null;
			mImgAdapter.setList((ArrayList) mImgItems);
			return;
		}

		List<ImgGridItem> result = new ArrayList<ImgGridItem>();
		for (int i = 0; i < selectedList.size(); i++) {
			ImgGridItem item = new ImgGridItem(selectedList.get(i)
					.getImgPath(), true);
			result.add(item);
		}
		mImgItems = result;
		mImgAdapter.setList((ArrayList) mImgItems);
	}

	/**
	 * 提示是否放弃编辑
	 */
	@Override
	public void handleBack() {
		WarningDialog dialog = new WarningDialog(this,
				new WarningDialog.OnWaningDialogListener() {

					@Override
					public void OnRightClick() {
						
						finish();
					}

					@Override
					public void OnLeftClick() {

					}
				});
		dialog.setMsg(getString(R.string.actShowRelese_backTip));
		dialog.show();
	}

	@Override
	protected void handleResultForCapture(int requestCode, int resultCode,
			Intent data) {
		// A cancelled capture leaves the list unchanged; otherwise the photo is expected at
		// CameraUtil's current file path, and a missing file is reported instead of added.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		String path = CameraUtil.getRealFilePath();
		if (!new File(path).exists()) {
			ToastUtils.show(this, "图片选择失败");
			return;
		}

		if (mImgItems == null) {
			mImgItems = new ArrayList<ImgGridItem>();
		}
		mImgItems.add(new ImgGridItem(path, true));
		mImgAdapter.setList((ArrayList) mImgItems);
		// Also recorded in the helper's temp list, because handleImgSelectEvent rebuilds mImgItems
		// from that list and would otherwise drop camera photos at the next gallery confirmation.
		mImgSelectorHelper.addTempItem(new ImageItem(path,true));
	}

	public void onEventMainThread(ImgSelectorCofrimEvent event){
		handleImgSelectEvent();
	}
	
	public void onEventMainThread(PublishShowResult event) {
		// Always dismisses the dialog opened in OnRightClick; on error the server message is shown
		// and the page stays open so the user can submit again.
		mLoadDialog.dismiss();
		if (event.isError()) {
			ToastUtils.show(this, event.getUstr());
			return;
		}
		ToastUtils.show(this, R.string.actShowApply_success);
		Logger.i("onEventMainThread", "活动秀发布成功");
		finish();
	}

}
