/*
 * Binds club summaries to list rows. getView inflates the item layout only for a row with no
 * recycled view, caches its child views in a ViewHolder kept as the row tag, then fills them from
 * the ClubListBean at that position. The image base path and the current user's identity are read
 * from GlobalHelper once, when the adapter is built, and reused for every row.
 */
package com.nd.tq.association.ui.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.common.util.image.SimpleImageLoader;

@SuppressLint("InflateParams")
public class ClubListAdapter<T> extends SmartAdapter<T> {

	/**
	 * Prefix for club images; each row's image path is appended to it, so a server change after
	 * construction is not seen by an existing adapter.
	 */
	private String url = GlobalHelper.getInstance().getServer()
			.getDownload_path();
	private String reviewStr;
	private String identity;

	public ClubListAdapter(Activity context) {
		super(context);

		reviewStr = context.getResources().getString(R.string.ass_reviewing);
		identity = GlobalHelper.getInstance().getCurUser().getIdentity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_association_new,
					null);
			viewHolder.pic = (CircleImageView) convertView
					.findViewById(R.id.pic);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.school = (TextView) convertView
					.findViewById(R.id.schoolName);
			viewHolder.countPic = (ImageView) convertView
					.findViewById(R.id.countPic);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.rat = (RatingBar) convertView.findViewById(R.id.rat);
			viewHolder.levelTxt = (TextView) convertView
					.findViewById(R.id.levelTxt);
			viewHolder.levelImg = (CircleImageView) convertView
					.findViewById(R.id.levelImg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (getList() != null) {
			// The list item is cast to ClubListBean whatever T is, so callers must fill the list
			// with those beans.
			ClubListBean cb = (ClubListBean) getList().get(position);

			String imgUrl = url + cb.getImage();
			SimpleImageLoader.display(viewHolder.pic, imgUrl);
			viewHolder.count.setText(cb.getMember_count()
					+ mContext.getString(R.string.ass_memberStr));
			viewHolder.text.setText(cb.getSlogan());

			viewHolder.title.setText(cb.getTitle());

			viewHolder.school.setText(cb.getSchoolName());

			// The rating is the member count divided by ten with integer division: 37 members give
			// 3, 50 to 59 give 5, and 60 or more give 6 or above, which sets the rating to 100.
			int count = cb.getMember_count();
			int ret = count / 10;
			if (ret > 5) {
				viewHolder.rat.setRating(100);
			} else {
				viewHolder.rat.setRating(ret);
			}

			// Any level other than "school" or "official", including null, shows the third badge.
			if ("school".equals(cb.getLevel())) {
				viewHolder.levelTxt.setText(mContext
						.getString(R.string.ass_xiao));
				viewHolder.levelImg
						.setImageResource(R.drawable.bg_level_school);
			} else if ("official".equals(cb.getLevel())) {
				viewHolder.levelTxt.setText(mContext
						.getString(R.string.ass_guan));
				viewHolder.levelImg
						.setImageResource(R.drawable.bg_level_official);
			} else {
				viewHolder.levelTxt.setText(mContext
						.getString(R.string.ass_yuan));
				viewHolder.levelImg.setImageResource(R.drawable.bg_level_yuan);
			}
			// The reviewing label shows only for an admin viewing a club with status "apply". The
			// else branch hides it, which a recycled row needs because it may still show the label
			// from an earlier club.
			if ("admin".equals(identity)
					&& cb.getStatus().equals("apply")) {
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setText(reviewStr);
			} else {
				viewHolder.status.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public class ViewHolder {
		public CircleImageView pic;
		public TextView count;
		public TextView title;
		public TextView text;
		public ImageView countPic;
		public TextView school;
		public TextView status;
		public RatingBar rat;
		public TextView levelTxt;
		public CircleImageView levelImg;

	}
}
