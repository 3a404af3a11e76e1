/*
 * Adapter for the category filter cells. Each cell shows an ActType's label text and an icon
 * chosen from that label. getLabelResId maps ten known label strings to their own drawables, and
 * any other label gets the generic all-types icon. Views are recycled through a ViewHolder kept in
 * each cell's tag.
 */
package com.nd.tq.association.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActType;

public class ActFilterCategoryAdapter extends SmartAdapter<ActType>{

	public ActFilterCategoryAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		// Shows at most 10 cells, and never more cells than the list has categories.
		return mList == null ? 0 : Math.min(10, mList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activityfilter_category, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_actFilterCategory_pic);
			holder.textView = (TextView) convertView.findViewById(R.id.item_actFilterCategory_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActType type = mList.get(position);
		// The label text drives both the icon and the caption, so renaming a category on the data
		// side changes its icon to the fallback.
		int resId = getLabelResId(type.getLabelName());
		holder.imageView.setImageResource(resId);
		holder.textView.setText(type.getLabelName());
		
		return convertView;
	}
	
	private int getLabelResId(String labelName) {
		// Fallback icon for any label that matches none of the cases below.
		int resId = R.drawable.icon_all_type;
		// A String switch compares with equals, so only exact label matches select an icon.
		// labelName must not be null, because switching on a null String throws
		// NullPointerException.
		switch (labelName) {
		case "比赛":
			resId = R.drawable.icon_type_bisai;
			break;
			
		case "运动":
			resId = R.drawable.icon_type_yundong;
			break;
			
		case "讲座":
			resId = R.drawable.icon_type_jiangzuo;
			break;
			
		case "晚会":
			resId = R.drawable.icon_type_wanhui;
			break;
			
		case "公益":
			resId = R.drawable.icon_type_gongyi;
			break;
			
		case "摄影":
			resId = R.drawable.icon_type_sheying;
			break;
			
		case "沙龙":
			resId = R.drawable.icon_type_shalong;
			break;
			
		case "职场":
			resId = R.drawable.icon_type_zhichang;
			break;
			
		case "创业":
			resId = R.drawable.icon_type_chuanye;
			break;
			
		case "娱乐":
			resId = R.drawable.icon_type_xianshang;
			break;

		default:
			break;
		}
		return resId;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
	
	
}
