package com.nd.tq.association.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.bean.Announce;
import com.nd.tq.association.core.im.image.ProfileImageCacheCallback;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 透传消息列表
 */
public class AnnounceAdapter extends BaseAdapter {

	/**
	 * SimpleDateFormat is not thread-safe; this instance is only used from getView on the UI
	 * thread.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	class ViewHolder {
		public CircleImageView pic;
		public TextView name, text,dateTxt,unReadTxt;
	}

	private LayoutInflater inflater;
	private int resId;

	private List<Announce> datas;

	public AnnounceAdapter(Context context, int resource, List<Announce> datas) {
		inflater = LayoutInflater.from(context);
		resId = resource;
		this.datas = datas;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.pic = (CircleImageView) view.findViewById(R.id.pic);
		viewHolder.name = (TextView) view.findViewById(R.id.name);
		viewHolder.text = (TextView) view.findViewById(R.id.text);
		viewHolder.dateTxt = (TextView) view.findViewById(R.id.dateTxt);
		viewHolder.unReadTxt = (TextView) view.findViewById(R.id.unread_count);

		return viewHolder;
	}

	private void fillViewHolder(final Announce item, final ViewHolder holder) {
		String icon = item.getPic();
		// The cache may return a bitmap now or call back later; the callback writes to the holder
		// captured here, which may by then belong to a recycled row showing another item.
		Bitmap bitmap = AssnApplication.getmProfileImageCacheManager().get(
				ImgUrlUtil.getImgUrl(icon), new ProfileImageCacheCallback(){

					@Override
					public void refresh(String url, Bitmap bitmap) {
						    holder.pic.setImageBitmap(bitmap);
					}
					
				}
				);

		if(bitmap != null){
			holder.pic.setImageBitmap(bitmap);				
		}		
		
		holder.name.setText(item.getPerson());
		holder.text.setText(item.getTitle());
		
		int time = item.getTime();
		Calendar calendar = Calendar.getInstance();
		// Announce time is in seconds; multiplying by 1000L in long avoids int overflow, e.g.
		// 1500000000 s becomes 1500000000000 ms.
		calendar.setTimeInMillis(time * 1000L);
		holder.dateTxt.setText(simpleDateFormat.format(calendar.getTime()));
		
		int isread = item.getIsRead();
		
		// isRead 0 means unread. Each bind halves the badge's current width, so a recycled row
		// bound repeatedly as unread keeps shrinking.
		if(isread == 0){
			int width = holder.unReadTxt.getWidth();
			holder.unReadTxt.setWidth(width/2);
			holder.unReadTxt.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space so row layout does not shift.
			holder.unReadTxt.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resId, parent, false);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getItem, this assumes datas is non-null whenever getCount is positive.
		fillViewHolder(datas.get(position), holder);

		return convertView;
	}

}
