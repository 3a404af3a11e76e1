/*
 * Backs a grid of collected images whose last cell is an add tile. setCollectImageList takes the
 * caller's list and appends one CollectImage flagged isAdd, which getView draws as the bt_add
 * drawable. Every other item is loaded from its file name through SimpleImageLoader.
 */
package com.nd.tq.association.core.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.bean.CollectImage;
import com.nd.tq.association.ui.common.util.image.SimpleImageLoader;
import com.nd.tq.association.util.SdCardUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectImageAdapter extends BaseAdapter {
	private final String TAG = "CollectImageAdapter";
	private Context context;

	public List<CollectImage> CollectImageList = null;

	public CollectImageAdapter(Context context) {
		this.context = context;
	}

	public List<CollectImage> getCollectImageList() {
		return CollectImageList;
	}

	/**
	 * Without an SD card the argument is ignored and only a non-null list is ensured, so no add
	 * tile is added. With one, the marker is appended to the caller's own list object, and each
	 * call appends another.
	 */
	public void setCollectImageList(List<CollectImage> collectImageList) {
		if (!SdCardUtils.isSdCardExist()) {
			if (CollectImageList == null)
				CollectImageList = new ArrayList<CollectImage>();
		} else {
			this.CollectImageList = collectImageList;
			if (CollectImageList == null)
				CollectImageList = new ArrayList<CollectImage>();

			CollectImage collectImage = new CollectImage();
			collectImage.setIsAdd(true);
			CollectImageList.add(collectImage);
		}
		
	}

	@Override
	public int getCount() {
		return CollectImageList == null ? 0 : CollectImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return CollectImageList == null ? null : CollectImageList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collectimage_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.collectimage_item_img);
			convertView.setTag(holder);
		}

		holder = (Holder) convertView.getTag();

		CollectImage collectImage = CollectImageList.get(position);
		// Clears the recycled view's old bitmap before the loader fills it, so a previous image is
		// not shown in the meantime.
		holder.image.setImageBitmap(null);
		if (!collectImage.IsAdd()) {
			SimpleImageLoader.display(holder.image,
					collectImage.getFileName());
		} else {
			holder.image.setImageResource(R.drawable.bt_add);
		}
		return convertView;
	}

	class Holder {
		ImageView image;

	}

}
