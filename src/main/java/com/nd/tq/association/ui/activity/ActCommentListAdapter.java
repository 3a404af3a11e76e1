/*
 * Binds comment entries to rows showing the author's avatar, nickname, relative post time and
 * text. Rows are recycled through a Holder stored in each view's tag. Avatars load asynchronously
 * through Universal Image Loader with the options built once by getOptions.
 */
package com.nd.tq.association.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ActCommentListAdapter extends SmartAdapter<Comment>{
	
	/**
	 * Built once in the constructor and shared by every row's avatar request.
	 */
	private DisplayImageOptions mOptions;
	private Activity mActivity;

	public ActCommentListAdapter(Activity context) {
		super(context);
		mActivity = context;
		mOptions = getOptions();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its child views looked up only when there is no recycled view;
		// otherwise the Holder saved in the tag is reused.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity_comment, null);
			holder = new Holder();
			holder.mAvatarView =  (ImageView) convertView.findViewById(R.id.common_card_avatar);
			holder.mNameView = (TextView) convertView.findViewById(R.id.common_card_nickname);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.common_card_time);
			holder.mContentView = (TextView) convertView.findViewById(R.id.common_card_content);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		Comment item = mList.get(position);
		holder.mNameView.setText(item.getPerson().getNick());   
		// createOn is in seconds and is scaled to milliseconds to compare with currentTimeMillis.
		// The cast to long comes before the multiplication, so a value of 1,700,000,000 becomes
		// 1,700,000,000,000 without int overflow.
		String timeRange = TimeUtil.getDateDescFormat(mActivity, (long)item.getCreateOn()*1000, System.currentTimeMillis());
		holder.mTimeView.setText(timeRange);
		holder.mContentView.setText(item.getContent());
		
		String url = ImgUrlUtil.getImgUrl(item.getPerson().getHeadFid());
		// Errors here, including OutOfMemoryError, are caught and logged, so a failed avatar load
		// does not stop the row from being returned.
		try {
			ImageLoader.getInstance().displayImage(url,holder.mAvatarView, mOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	public class Holder extends ViewHolderArrayAdapter.ViewHolder{
		private ImageView mAvatarView;
		private TextView mNameView,mTimeView,mContentView;
		
	}
	
	/**
	 * Builds avatar display options. The same default drawable is shown while loading, for an
	 * empty URI and on failure. Images are cached in memory and on disk, rotated by EXIF data, and
	 * downsampled by integer powers. They are decoded as RGB_565, which uses two bytes per pixel
	 * instead of the four of ARGB_8888.
	 */
	public static DisplayImageOptions getOptions() {
		@SuppressWarnings("deprecation")
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options(); 
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_actility_list_default)
				.showImageForEmptyUri(R.drawable.img_actility_list_default)
				.showImageOnFail(R.drawable.img_actility_list_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions)
				.build();
				
		return options;
	}

}
