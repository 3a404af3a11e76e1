/*
 * Binds activity items to header rows that show a title and the first poster image. getView
 * inflates a row and its Holder on first use and reuses them through the view tag afterwards. The
 * poster URL comes from ImgUrlUtil and is loaded asynchronously by the shared Universal Image
 * Loader instance, using display options built once in the constructor.
 */
package com.nd.tq.association.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ActRemHeaderListAdapter extends SmartAdapter<ActivityItem>{

	private Activity context;
	private DisplayImageOptions mOptions;
	
	public ActRemHeaderListAdapter(Activity context) {
		super(context);
		this.context = context;
		// Options are built once per adapter and reused for every row rather than on each getView
		// call.
		this.mOptions = getOptions();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(
					R.layout.item_activity_rem_header, null);
			holder = new Holder();
			
			holder.mInfoView = (TextView) convertView.findViewById(R.id.actListHeader_hotact_textview1);
			holder.mImgView = (ImageView) convertView.findViewById(R.id.actListHeader_hotact_imageview1);
			// The color filter is set only when the view is first inflated, and recycled views
			// keep it, so it is not reapplied for reused rows.
			holder.mImgView.setColorFilter(0x59000000, PorterDuff.Mode.SRC_ATOP);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The poster lookup below reads index 0 of getPosterImage(); an item with no posters
		// keeps a null URL and shows the default image.
		ActivityItem info = mList.get(position);
		holder.mInfoView.setText(info.getTitle());

		String url = null;
		if (info.getPosterImage() != null && info.getPosterImage().length > 0) {
			url = ImgUrlUtil.getImgUrl(info.getPosterImage()[0]);
		}

		// Exceptions and OutOfMemoryError raised while starting the load are printed and
		// swallowed, so one bad image does not crash the list.
		try {
			ImageLoader.getInstance().displayImage(url,
					holder.mImgView, mOptions);
		}catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * One default drawable covers loading, a null or empty URL, and a failed load. RGB_565 stores
	 * two bytes per pixel instead of four for ARGB_8888, and IN_SAMPLE_INT lets the decoder shrink
	 * by whole-number factors; both reduce bitmap memory. Results are cached in memory and on
	 * disk.
	 */
	public static DisplayImageOptions getOptions() {
		
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_actility_list_default)
				.showImageForEmptyUri(R.drawable.img_actility_list_default)
				.showImageOnFail(R.drawable.img_actility_list_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions).build();
		return options;
	}

	public class Holder extends ViewHolderArrayAdapter.ViewHolder {
		private ImageView mImgView;
		private TextView mInfoView;
		
	}
}
