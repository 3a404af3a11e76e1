/*
 * Shows one image full screen in a zoomable PhotoView. The caller passes an ImgShowInfo as the
 * "imageShowInfo" extra. init reads it, and showImg loads its URI through Universal Image Loader
 * with the options from getOptions, or shows a toast when the info or its URI is missing.
 */
package com.nd.tq.association.ui.common.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.smart.image.ImageLoaderUtil;
import com.android.smart.utils.ToastUtils;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览
 */
public class ImgShowActivity extends BaseActivity implements View.OnClickListener {
	private DisplayImageOptions mOptions;
	private TitleBarView mTitleBar;
	private PhotoView mImgView;
	private ImgShowInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_image_show);
		init();
	}

	private void init() {
		mOptions = getOptions();
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView(getString(R.string.title_imgShow), this);
		mImgView = (PhotoView) findViewById(R.id.imageShow_View);
		mInfo = (ImgShowInfo) getIntent().getSerializableExtra("imageShowInfo");
		showImg();
	}

	private void showImg() {
		if (mInfo != null && !TextUtils.isEmpty(mInfo.getUri())) {
			String path= mInfo.getUri();
			// Local images have their URI rewritten by ImageLoaderUtil.getFilePath before loading;
			// remote URIs go to the loader as given.
			if(mInfo.isLocalImg()){
				path =ImageLoaderUtil.getFilePath(mInfo.getUri());
			}
			ImageLoader.getInstance().displayImage(path , mImgView,
					mOptions, null);
		} else {
			ToastUtils.show(mContext, R.string.image_noExist);
		}
	}

	/**
	 * 创建option
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static DisplayImageOptions getOptions() {
		// The loader shows img_default while loading, on an empty URI and on failure, caches on
		// disk, applies EXIF orientation and skips downscaling. RGB_565 uses 2 bytes per pixel, so
		// a 1000×1000 image decodes to about 2 MB instead of the 4 MB that ARGB_8888 would need.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(bounds)
				.build();
		return options;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the back view is wired, through the two-argument setView in init.
		case R.id.common_title_leftview:
			handleBack();
			break;
		}
	}
}
