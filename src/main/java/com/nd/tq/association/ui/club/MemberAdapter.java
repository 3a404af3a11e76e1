/*
 * Binds a list of group members to rows showing an avatar, a nickname and a selection checkbox.
 * The image server's download path is read once in the constructor and prefixed to each member's
 * head id to form the avatar URL. Each row's selection state is stored on its MemberBean rather
 * than in the view, so the owning screen reads selections straight from the list. While check mode
 * is on, tapping a row's checkbox flips that member's flag and redraws, and tapping its info area
 * opens the member's detail screen.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberAdapter<T> extends SmartAdapter<T> {
	/**
	 * Holds the holder of whichever row was bound last; every getView call reassigns it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Read when a row is inflated to choose the checkbox visibility, and on every bind to decide
	 * whether click listeners are attached.
	 */
	private boolean isDisplayChecked = false;
	private String url ;
	private int ruleType;
	private String group_id;
	
	public MemberAdapter(Activity context) {
		super(context);
		url = GlobalHelper.getInstance().getServer().getDownload_path();
	}
	public boolean isDisplayChecked() {
		return isDisplayChecked;
	}

	public void setDisplayChecked(boolean isDisplayChecked) {
		this.isDisplayChecked = isDisplayChecked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets its holder stored as its tag, and a recycled row reuses that tag, so
		// view lookups run once per row view.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_memberslist, null);
			viewHolder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			viewHolder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.applyCk = (CheckBox) convertView.findViewById(R.id.applyCk);
			if(isDisplayChecked) {
				viewHolder.applyCk.setVisibility(View.VISIBLE);
			}else {
				viewHolder.applyCk.setVisibility(View.GONE);
			}
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.toInfoBtn = (RelativeLayout) convertView.findViewById(R.id.toInfoBtn);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Whatever T is, list items must be MemberBean here, or this cast throws
		// ClassCastException.
		final MemberBean item = (MemberBean) getList().get(position);
		ImageLoader.getInstance().displayImage(url + item.getHeadFid(),
				viewHolder.pic);
		viewHolder.name.setText(item.getNick());
		// Set from the bean on every bind so a recycled row shows its current member's state, not
		// the previous one's.
		viewHolder.applyCk.setChecked(item.isChecked());
		if(isDisplayChecked) {
			viewHolder.applyCk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The captured item is this row's member, so the toggle changes that bean, and
					// notifyDataSetChanged redraws every row from the list.
					boolean isChecked= item.isChecked();
					item.setChecked(!isChecked);
					MemberAdapter.this.notifyDataSetChanged();
				}
			});
			viewHolder.toInfoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, MemberInfoActivity.class);
					// These two extras are the keys MemberInfoActivity reads to choose and
					// configure its fragment.
					i.putExtra("witchFrom", 1);
					i.putExtra("person_id", item.get_id());
					mContext.startActivity(i);
				}
			});
		}
		return convertView;
	}
	
	
	public class ViewHolder {
		public CircleImageView pic;
		public TextView name;
		public CheckBox applyCk;
		public TextView text;
		public RelativeLayout toInfoBtn;
	}
	public int getRuleType() {
		return ruleType;
	}
	public void setRuleType(int ruleType) {
		this.ruleType = ruleType;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	
}
