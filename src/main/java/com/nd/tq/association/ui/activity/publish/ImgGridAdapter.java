/*
 * Grid adapter for photos on the publish page, with an optional trailing add cell and a delete
 * badge on each photo. In edit mode the photos fill positions 0 to size-1 and position size is the
 * add cell, unless the list already holds MAX_NUM photos; after setPassed(true) it only shows
 * photos. Deleting removes the photo from both the adapter list and the shared ImgSelectorHelper
 * temp list.
 */
package com.nd.tq.association.ui.activity.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.android.smart.image.ImageLoaderUtil;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.imgselector.ImgSelectorHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImgGridAdapter extends SmartAdapter<ImgGridItem> {

	/**
	 * Cell cap in edit mode: once three photos are present, no add cell is counted.
	 */
	public static final int MAX_NUM = 3;

	/** 是否仅展示（不显示添加项和删除按钮） */
	private boolean isPassed;

	/**
	 * Same singleton the publish page uses, so deletions here are seen by the next selector
	 * confirmation.
	 */
	ImgSelectorHelper mHelper = ImgSelectorHelper.getInstance();

	public ImgGridAdapter(Activity context) {
		super(context);
	}

	public void setPassed(boolean isPass) {
		isPassed = isPass;
	}

	@Override
	public int getCount() {
		// Edit-mode examples: a null list gives 1 cell (the add cell), two photos give 3, and
		// three photos give 3 with no add cell.
		return isPassed ? (super.getCount())
				: (mList == null ? 1 : (mList.size() == MAX_NUM ? MAX_NUM
						: mList.size() + 1));
	}

	private DisplayImageOptions mOptions = getOptions();

	public class Holder extends ViewHolderArrayAdapter.ViewHolder {
		/** 图片 */
		private ImageView mImgView;
		/** 删除 */
		private ImageView mDeleteImg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity_publish_img,
					null);

			holder = new Holder();
			holder.mImgView = (ImageView) convertView
					.findViewById(R.id.item_actRelease_img);
			holder.mDeleteImg = (ImageView) convertView
					.findViewById(R.id.item_actRelease_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mList == null || mList.size() <= 0) {
			holder.mDeleteImg.setVisibility(View.GONE);
			if (!isPassed) {
				ImageLoader.getInstance().displayImage(
						ImageLoaderUtil.getDrawablePath(R.drawable.icon_addpic_focused),
						holder.mImgView);
			}
		} else if (position == mList.size()) {
			ImageLoader.getInstance().displayImage(
					ImageLoaderUtil.getDrawablePath(R.drawable.icon_addpic_focused),
					holder.mImgView);
			if (position == 3) {
				holder.mImgView.setVisibility(View.GONE);
			}
			holder.mDeleteImg.setVisibility(View.GONE);
		} else {
			ImgGridItem item = mList.get(position);

			if (isPassed) {
				holder.mDeleteImg.setVisibility(View.GONE);
			} else {
				holder.mDeleteImg.setVisibility(View.VISIBLE);
			}
			// Local paths are converted by ImageLoaderUtil.getFilePath and shown without options;
			// remote paths use mOptions for placeholders and caching.
			if (item.isLocal()) {
				ImageLoader.getInstance().displayImage(
						ImageLoaderUtil.getFilePath(item.getPath()),
						holder.mImgView);
			} else {
				ImageLoader.getInstance().displayImage(item.getPath(),
						holder.mImgView, mOptions);
			}

		}

		// Set on every cell, but the badge is hidden on the add cell; after a removal,
		// notifyDataSetChanged rebinds all cells with fresh positions.
		holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImgGridItem item = mList.get(position);
				mList.remove(item);

				mHelper.removeTempItem(item.getPath());
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	/**
	 * Shows img_default while loading, for an empty URI and on failure; caches in memory, follows
	 * EXIF rotation, does no scaling and decodes as RGB_565, which uses two bytes per pixel
	 * instead of four.
	 */
	public static DisplayImageOptions getOptions() {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions).build();
		return options;
	}
}
