/*
 * Renders one club row per list position. getView inflates the item layout only when no recycled
 * view is given, and stores its child views in a ViewHolder tag. It then fills the image, title,
 * slogan and member count from the MyClubBean at that position. The image base path and the
 * under-review label are read once in the constructor and shared by every row.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.common.util.image.SimpleImageLoader;

public class MyClubListAdapter<T> extends SmartAdapter<T> {
	private ViewHolder viewHolder;
	private String url;
	private String reviewStr;
	
	public MyClubListAdapter(Activity context) {
		super(context);
		// Each row's image URL is this value followed directly by the bean's image value, with no
		// separator added.
		url = GlobalHelper.getInstance().getServer().getDownload_path();
		reviewStr =	context.getResources().getString(R.string.ass_reviewing);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_association, null);
			viewHolder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.countPic = (ImageView) convertView.findViewById(R.id.countPic);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cast treats every item as a MyClubBean, whatever T is.
		MyClubBean item = (MyClubBean) getList().get(position);

		String imgUrl = url + item.getImage();

		SimpleImageLoader.display(viewHolder.pic, imgUrl);
		
		viewHolder.count.setText(String.valueOf(item.getMember_count()));
		viewHolder.text.setText(item.getSlogan());
		viewHolder.title.setText(item.getTitle());
		
		// A club whose status is "apply" shows the review label in place of the member count and
		// its icon; any other status shows the count. Both branches set every one of the three
		// visibilities, because a recycled row may still carry the other state.
		if (item.getStatus().equals("apply")) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.status.setText(reviewStr);
			viewHolder.count.setVisibility(View.GONE);
			viewHolder.countPic.setVisibility(View.GONE);
		}else{
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.countPic.setVisibility(View.VISIBLE);
			viewHolder.status.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder extends ViewHolderArrayAdapter.ViewHolder {
		public CircleImageView pic;
		public TextView title;
		public TextView text;
		public TextView count;
		public ImageView countPic;
		public TextView status;
	}
}
