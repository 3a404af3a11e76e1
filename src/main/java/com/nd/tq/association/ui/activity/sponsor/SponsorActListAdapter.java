/*
 * Binds a list of ActivityItem records to rows that show the owning club's round image and name,
 * the activity title, its start-to-end date range and a funding amount. Rows are recycled through
 * a view holder stored as the row's tag. Every image load uses one set of display options, built
 * once in the constructor.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActClubInfo;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SponsorActListAdapter extends SmartAdapter<ActivityItem>{

	/**
	 * Pattern passed to TimeUtil for both ends of the date range shown in each row.
	 */
	public static final String TIME_FORMAT = "yyyy.MM.dd";
	
	private DisplayImageOptions mOptions;
	
	public SponsorActListAdapter(Activity context) {
		super(context);
		// The options are built once per adapter, so each getView call reuses the same object
		// instead of building a new one.
		mOptions = getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder = null;
		// A fresh row is inflated and its child views are looked up once. A recycled convertView
		// already carries its Holder as the tag, so those lookups are skipped.
		if(v == null){
			v = mInflater.inflate(R.layout.item_activity_sponsor_actinfo, null);
			holder = new Holder();
			holder.mClubImg = (CircleImageView) v.findViewById(R.id.actSponsorItem_actInfo_clubImg);
			holder.mClubNameView = (TextView) v.findViewById(R.id.actSponsorItem_actInfo_clubName);
			holder.mNameView = (TextView) v.findViewById(R.id.actSponsorItem_actInfo_actName);
			holder.mTimeView = (TextView) v.findViewById(R.id.actSponsorItem_actInfo_actTime);
			holder.mMoneyView = (TextView) v.findViewById(R.id.actSponsorItem_actInfo_sportMoney);
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		
		ActivityItem item = mList.get(position);
		ActClubInfo club = item.getOwn_group();
		// When the item has no owning club, a recycled row's club image and name are cleared.
		if(club != null){
			String url = ImgUrlUtil.getImgUrl(club.getImage());
			ImageLoader.getInstance().displayImage(url, holder.mClubImg, mOptions);
			holder.mClubNameView.setText(club.getTitle());
		}else{
			// Cancelling first stops an image load still pending from the row's previous item from
			// later landing on top of the default picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.mClubImg);
			holder.mClubImg.setImageResource(R.drawable.img_cicle_default);
			holder.mClubNameView.setText("");
		}
		
		holder.mNameView.setText(item.getTitle());
		
		// Both ends use the yyyy.MM.dd pattern and are joined by a single hyphen, giving text of
		// the form start-end.
		String timeRange = 
				TimeUtil.getStringTime(item.getStartTime(), TIME_FORMAT)
				+ "-"
				+ TimeUtil.getStringTime(item.getEndTime(), TIME_FORMAT);
		holder.mTimeView.setText(timeRange);
		
		// The amount sits between a fixed prefix and the currency-unit suffix, so an amount of 500
		// shows as 获得资金500元.
		holder.mMoneyView.setText("获得资金"+item.getAmount()+"元");
		return v;
	}
	
	/**
	 * Caches one row's child views so that getView can refill a recycled row without calling
	 * findViewById again.
	 */
	public class Holder {
		private CircleImageView mClubImg;
		private TextView mClubNameView;
		private TextView mNameView;
		private TextView mTimeView;
		private TextView mMoneyView;
	}
	
	/**
	 * The default circle image shows while loading. Results are cached in memory and on disk, EXIF
	 * orientation is honoured, and bitmaps are downsampled by powers of two and decoded as
	 * RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
	 */
	public static DisplayImageOptions getOptions(){
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_cicle_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.decodingOptions(decodingOptions)
		.build();
		return options;
	}

}
