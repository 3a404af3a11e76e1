/*
 * Grid adapter that shows one circular image per item, loaded by ImageLoader from the server's
 * download path followed by the item's image name.
 */
package com.nd.tq.association.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.Groups;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyClubGridViewAdapter<T> extends SmartAdapter<T> {
	private boolean isClub=false;
	private String url;
	
	public MyClubGridViewAdapter(Activity context) {
		super(context);
		// The URL prefix is read once here, so later server changes do not reach an existing
		// adapter.
		this.url=GlobalHelper.getInstance().getServer().getDownload_path();
	}

	public class ViewHolder {
		// 头像
		public CircleImageView pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// Recycled views reuse their tagged ViewHolder and skip inflation and lookup.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview_2, null);
			h.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// Items are cast to Groups whatever T is, so the list must hold Groups objects.
		Groups bean = (Groups) getList().get(position);
		ImageLoader.getInstance().displayImage(url+bean.getImage(), h.pic );
		return convertView;
	}

	public boolean isClub() {
		return isClub;
	}

	public void setClub(boolean isClub) {
		this.isClub = isClub;
	}

}
