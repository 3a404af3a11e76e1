/*
 * Adds a reusable photo-source dialog to BaseActivity. showImgSelectDialog offers gallery or
 * camera, and each choice starts the matching picker for a result under its own request code.
 * onActivityResult then routes the returned data to handleResultForImage or
 * handleResultForCapture, which subclasses override to use the image.
 */
package com.nd.tq.association.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.smart.image.photo.CameraUtil;
import com.android.smart.image.photo.GalleryUtil;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.dialog.BottomChooseDialog;
import com.nd.tq.association.ui.common.util.DialogUtil;

public class BaseImgSelectActivity extends BaseActivity {

	/**
	 * The two request codes must stay distinct so onActivityResult can tell gallery results from
	 * camera results.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 0x66;

	private static final int PHOTO_REQUEST_TAKEPHOTO = 0x65;

	/** PhotoDialog选中监听 */
	private BottomChooseDialog.OnClickCallback photoCallback;

	private BottomChooseDialog mPhotodialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		DialogUtil.release(mPhotodialog);

		super.onDestroy();
	}

	/**
	 * 
	 * showImgSelectDialog(拍照选择弹框，在需要选择图片的地方调用即可) <br/>
	 */

	protected void showImgSelectDialog() {
		// The dialog and its callback are created on first use and reused afterwards; onDestroy
		// releases the dialog.
		if (mPhotodialog == null) {
			mPhotodialog = BottomChooseDialog.createDialog(this, true, null);
			mPhotodialog.setDialog(getString(R.string.bottomDialog_btn_gallery),
					getString(R.string.bottomDialog_btn_takePhoto),
					createPhotoOnclickCallback());
		}
		if (mPhotodialog != null) {
			mPhotodialog.show();
		}

	}

	/**
	 * 
	 * createPhotoOnclickCallback(dialog回调监听) <br/>
	 */
	private BottomChooseDialog.OnClickCallback createPhotoOnclickCallback() {
		if (photoCallback == null) {
			// Each button dismisses the dialog before acting, so it is not left showing over the
			// picker.
			photoCallback = new BottomChooseDialog.OnClickCallback() {

				@Override
				public void onFirstBtn() {
					// 从相册选择图片
					mPhotodialog.dismiss();
					handleSelectFromGallery();
				}

				@Override
				public void onSecondBtn() {
					// 使用摄像头获取图片
					mPhotodialog.dismiss();
					handleSelectFromCamera();
				}

				@Override
				public void onCancelBtn() {
					mPhotodialog.dismiss();
				}
			};
		}
		return photoCallback;
	}

	/**
	 * 
	 * handleSelectFromGallery(从相册获取) <br/>
	 */
	protected void handleSelectFromGallery() {
		startActivityForResult(GalleryUtil.getAlbumIntent(), PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 
	 * handleSelectFromCamera(从相机获取) <br/>
	 */
	protected void handleSelectFromCamera() {
		startActivityForResult(CameraUtil.getCameraIntent(), PHOTO_REQUEST_TAKEPHOTO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes go only to the superclass. resultCode is not checked here, so the
		// hooks also receive cancelled results.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			/** 从相册中选择图片 */
			handleResultForImage(requestCode, resultCode, data);
			break;
		case PHOTO_REQUEST_TAKEPHOTO:
			/** 从相机拍照，并获取图片 */
			handleResultForCapture(requestCode, resultCode, data);

			break;

		}
	}

	/**
	 * 
	 * handleResultForImage(从图库回来) <br/>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void handleResultForImage(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 
	 * handleResultForCapture(相机回来) <br/>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void handleResultForCapture(int requestCode, int resultCode, Intent data) {
	}

}
