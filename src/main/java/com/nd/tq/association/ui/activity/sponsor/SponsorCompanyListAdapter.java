/*
 * Binds SponsorCompany records to rows that show a round logo, the company name, how many
 * activities it sponsored and the total amount. Each row's views are looked up once and kept in a
 * Holder tag for recycling. One set of display options, built in the constructor, is shared by
 * every image load.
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
import com.nd.tq.association.core.activity.model.SponsorCompany;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SponsorCompanyListAdapter extends SmartAdapter<SponsorCompany>{

	private DisplayImageOptions mOptions;
	
	public SponsorCompanyListAdapter(Activity context) {
		super(context);
		mOptions = getOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder = null;
		if(v == null){
			v = mInflater.inflate(R.layout.item_activity_sponsor_company, null);
			holder = new Holder();
			holder.mCompanyImg = (CircleImageView) v.findViewById(R.id.actSponsorItem_company_img);
			holder.mNameView = (TextView) v.findViewById(R.id.actSponsorItem_company_name);
			holder.mNumView = (TextView) v.findViewById(R.id.actSponsorItem_company_sportNum);
			holder.mMoneyView = (TextView) v.findViewById(R.id.actSponsorItem_company_sportMoney);
			v.setTag(holder);
		}else{
			holder = (Holder) v.getTag();
		}
		
		// displayImage runs on every bind, so a recycled row always gets the new item's logo, with
		// the default logo shown in the meantime.
		SponsorCompany item = mList.get(position);
		
		String url = ImgUrlUtil.getImgUrl(item.getLogo());
		ImageLoader.getInstance().displayImage(url, holder.mCompanyImg, mOptions);
		
		holder.mNameView.setText(item.getName());
		// The counts are wrapped in fixed labels; an event count of 3 and an amount sum of 2000
		// show as 已赞助:3个活动 and 共赞助:2000元.
		holder.mNumView.setText("已赞助:"+item.getEvent_count()+"个活动");
		holder.mMoneyView.setText("共赞助:"+item.getAmount_sum()+"元");
		return v;
	}
	
	/**
	 * Holds one row's child views so that refilling a recycled row skips findViewById.
	 */
	public class Holder {
		private CircleImageView mCompanyImg;
		private TextView mNameView;
		private TextView mNumView;
		private TextView mMoneyView;
	}
	
	/**
	 * The default company logo stands in both while loading and when a load fails. Images are
	 * cached in memory and on disk, rotated by EXIF data, downsampled by powers of two and decoded
	 * as RGB_565, which halves per-pixel memory compared with ARGB_8888.
	 */
	public static DisplayImageOptions getOptions(){
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_company_logo_default)
		.showImageOnLoading(R.drawable.ic_company_logo_default)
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
