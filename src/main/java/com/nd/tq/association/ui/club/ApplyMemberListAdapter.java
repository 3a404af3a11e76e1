/*
 * Renders each applicant as a row with avatar, nickname and a check box, reading ApplyListBean
 * items from the adapter's list. The checked state lives in each item rather than the view, so a
 * tap flips the item's flag and redraws the list. Tapping the info area opens a member profile
 * when ruleType is 0, or otherwise the review screen for result, carrying the group_id set by the
 * caller. Both listeners are attached only while isDisplayChecked is true.
 */
package com.nd.tq.association.ui.club;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我创建的俱乐部——申请记录列表
 *
 */
public class ApplyMemberListAdapter<T> extends SmartAdapter<T> {
	
	/**
	 * Defaults to true and sets check box visibility only when a row is first inflated; recycled
	 * rows keep the visibility they were created with.
	 */
	private boolean isDisplayChecked = true;
	private int ruleType;
	private String group_id;
	/**
	 * Request code for the review screen launch, for the hosting activity to match in
	 * onActivityResult.
	 */
	public static final int APPLY_REVIEW_REQ = 6666;
	private String url;
	
	public ApplyMemberListAdapter(Activity context) {
		super(context);
		// The image base URL is read once here, and each item's image path is appended to it
		// directly.
		url = GlobalHelper.getInstance().getServer().getDownload_path();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_member_apply_list, null);
			viewHolder.pic = (CircleImageView)convertView.findViewById(R.id.pic);
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			viewHolder.applyCk = (CheckBox)convertView.findViewById(R.id.applyCk);
			viewHolder.applyCk.setVisibility(isDisplayChecked ? View.VISIBLE : View.GONE);
			
			viewHolder.toInfoBtn = (RelativeLayout)convertView.findViewById(R.id.toInfoBtn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Items are cast to ApplyListBean whatever T is, so the list must hold ApplyListBean
		// objects or this throws ClassCastException.
		final ApplyListBean item = (ApplyListBean)getList().get(position);
		
		ImageLoader.getInstance().displayImage(url+item.getImage(), viewHolder.pic);
		
		viewHolder.name.setText(item.getNick());
		
		// The check state is set from the item on every bind, because a recycled view still shows
		// the previous row's state.
		viewHolder.applyCk.setChecked(item.isChecked());
		
		if(isDisplayChecked){
			// New listeners are made on each bind so they capture this position's item, not the
			// item the recycled view showed before.
			viewHolder.applyCk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = item.isChecked();
					item.setChecked(!isChecked);
					// notifyDataSetChanged rebinds every row, which reads isChecked again so the
					// box matches the flipped flag.
					notifyDataSetChanged();
				}
			});
			
			viewHolder.toInfoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ruleType == 0){	//0为非军团长
						Intent i = new Intent(mContext, MemberInfoActivity.class);
						i.putExtra("witchFrom", 1);
						i.putExtra("person_id", item.get_id());
						mContext.startActivity(i);	
					}else{
						// Any non-zero ruleType lands here; the bean goes in as the "person"
						// extra, which ApplyReviewInfoActivity reads back with
						// getSerializableExtra.
						Intent i =new Intent(mContext, ApplyReviewInfoActivity.class);
						i.putExtra("group_id", group_id);
						i.putExtra("person", item);
						((Activity)mContext).startActivityForResult(i, APPLY_REVIEW_REQ);
					}
				}
			});
		}
		return convertView;
	} 
	
	public class ViewHolder{
		public CircleImageView pic;
		public TextView name;
		public CheckBox applyCk;
		public RelativeLayout toInfoBtn;
	}

	public boolean isDisplayChecked() {
		return isDisplayChecked;
	}

	public void setDisplayChecked(boolean isDisplayChecked) {
		this.isDisplayChecked = isDisplayChecked;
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
