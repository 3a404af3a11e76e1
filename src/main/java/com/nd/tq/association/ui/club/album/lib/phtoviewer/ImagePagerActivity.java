/*
 * Shows album photos full screen, one per page, with a "current / total" title. Each AlbumBean
 * becomes a remote preview whose address is the server download path followed by the bean's id.
 * The pager starts at "image_index", and every page change rewrites the title. A missing list
 * gives zero pages and leaves the title unset.
 */
package com.nd.tq.association.ui.club.album.lib.phtoviewer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.club.album.AlbumBean;
import com.nd.tq.association.ui.common.view.TitleBarView;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewInfo;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团相册大图浏览: "image_urls" 为相册图片, "image_index" 为起始页
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBar;
	private List<AlbumBean> mImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_pager);
		mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
		mTitleBar.setView("", this);
		mImages = getIntent().getParcelableArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so the loop and the size check below still work.
		if (mImages == null) {
			mImages = new ArrayList<AlbumBean>();
		}
		String url = GlobalHelper.getInstance().getServer().getDownload_path();
		List<ImgPreviewInfo> imgs = new ArrayList<ImgPreviewInfo>();
		for (AlbumBean ab : mImages) {
			// false marks the image as remote, so the adapter loads this address as given.
			imgs.add(new ImgPreviewInfo(url + ab.get_id(), false));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImgPreviewPagerAdapter(imgs));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Selecting page 0, which is already current, fires no page change, so the title is set
		// here directly.
		updateTitle(index);
	}

	private void updateTitle(int position) {
		// Guards against an index past the end. With 5 images, position 2 shows "3 / 5", and
		// position 7 leaves the title unchanged.
		if (position < mImages.size()) {
			mTitleBar.setTitle((position + 1) + " / " + mImages.size());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left view closes the screen.
		if (v.getId() == R.id.common_title_leftview) {
			finish();
		}
	}
}
