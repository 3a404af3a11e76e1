/*
 * Has no layout of its own. It clears the shared selector helper, opens the image selector on top
 * of itself and waits. A confirm event copies the chosen items' paths into the result and
 * finishes, while coming back to the foreground without that event counts as a cancel. onResume
 * and the event handler share isSelectorShown: the first resume only sets the flag, and a later
 * resume cancels.
 */
package com.nd.tq.association.ui.club.album;

import android.content.Intent;
import android.os.Bundle;

import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;
import com.nd.tq.association.ui.imgselector.ImgSelectorBundle;
import com.nd.tq.association.ui.imgselector.ImgSelectorCofrimEvent;
import com.nd.tq.association.ui.imgselector.ImgSelectorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多图选择: 打开图片选择器, 确认后以 "selectedImageList" (本地路径) 返回, 未确认则取消
 */
public class PhotoChooseActivity extends BaseActivity {

	private ImgSelectorHelper mSelectorHelper;
	/**
	 * False only before the first resume and after a confirmed result has been set.
	 */
	private boolean isSelectorShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBusEvent();
		mSelectorHelper = ImgSelectorHelper.getInstance();
		mSelectorHelper.init(mAppContext);
		// Drops any selection left in the shared helper by an earlier use, so the selector opens
		// empty.
		mSelectorHelper.clear();
		Intent intent = new Intent(this, ImgSelectActivity.class);
		intent.putExtra(ImgSelectorBundle.BUNDLE_KEY, new ImgSelectorBundle(false, ImgSelectorBundle.IMAGE_NO_LIMIT));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选择器关闭且没有确认, 视为取消
		if (isSelectorShown) {
			// Reached when the selector closes without having posted a confirm event.
			setResult(RESULT_CANCELED);
			finish();
		}
		isSelectorShown = true;
	}

	public void onEventMainThread(ImgSelectorCofrimEvent event) {
		// 已结束的选择(尚未销毁)不取走下一次选择的结果
		if (isFinishing()) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		List<ImageItem> items = mSelectorHelper.getSelectTempList();
		if (items != null) {
			for (ImageItem item : items) {
				paths.add(item.getImgPath());
			}
		}
		// Cleared after the paths are copied, so the next selection starts empty.
		mSelectorHelper.clear();
		Intent data = new Intent();
		data.putStringArrayListExtra("selectedImageList", paths);
		setResult(RESULT_OK, data);
		// Reset so that no later resume turns the confirmed result into a cancel.
		isSelectorShown = false;
		finish();
	}
}
