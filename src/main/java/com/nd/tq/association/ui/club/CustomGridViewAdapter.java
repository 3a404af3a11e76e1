/*
 * Shows members in a grid, each as a round avatar and a nickname, casting every list item to
 * Members whatever T is. The image URL is the server download path, read once when the adapter is
 * built, followed by the member's image path.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomGridViewAdapter<T> extends SmartAdapter<T>{

	private String url = "";
	
	public CustomGridViewAdapter(Activity context) {
		super(context);
		url = GlobalHelper.getInstance().getServer().getDownload_path();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are inflated once and their views cached in a ViewHolder kept as the row's tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview_2, null);
			viewHolder.pic = (CircleImageView) convertView
					.findViewById(R.id.pic);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For a position past the end of the list, the recycled row keeps whatever it showed
		// before.
		if(position<getList().size()){
			Members item = (Members) getList().get(position);
			ImageLoader.getInstance().displayImage(url + item.getImage(), viewHolder.pic);
			viewHolder.title.setText(item.getNick());
		}
		return convertView;
	}
	
	/**
	 * Only stored and returned by its accessors; nothing in this class reads it.
	 */
	private boolean isClub = false;
	public class ViewHolder {
		public CircleImageView pic;
		public TextView title;
	}
	public boolean isClub() {
		return isClub;
	}
	public void setClub(boolean isClub) {
		this.isClub = isClub;
	}
}
