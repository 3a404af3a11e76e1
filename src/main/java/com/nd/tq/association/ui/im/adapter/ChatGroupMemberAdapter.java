/*
 * Binds a list of GroupMemberBean items to rows that show a round avatar and a name.
 * initViewHolder looks up the two views in a row view and keeps them in a ViewHolder.
 * fillViewHolder then loads the member's head image through Universal Image Loader and sets the
 * real name.
 */
package com.nd.tq.association.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.im.bean.GroupMemberBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群成员列表Adapter
 * 
 */
public class ChatGroupMemberAdapter extends
		BaseListAdapter<ChatGroupMemberAdapter.ViewHolder, GroupMemberBean> {

	public ChatGroupMemberAdapter(Context context, int resource,
			List<GroupMemberBean> datas) {
		super(context, resource, datas);

	}

	/**
	 * Holds only the most recently created holder; each row's holder is also returned from
	 * initViewHolder.
	 */
	private ViewHolder viewHolder;

	@Override
	protected ViewHolder initViewHolder(View view) {
		viewHolder = new ViewHolder();
		viewHolder.pic = (CircleImageView) view
				.findViewById(R.id.member_head);
		viewHolder.name = (TextView) view.findViewById(R.id.member_name);

		return viewHolder;

	}

	@Override
	protected void fillViewHolder(GroupMemberBean item, ViewHolder holder,
			int pos) {
		// The image loader fetches the head image from getHeadFid() and sets it on the holder's
		// view.
		ImageLoader.getInstance().displayImage(item.getHeadFid(), holder.pic);
		holder.name.setText(item.getRealName());
	}

	public static class ViewHolder extends ViewHolderArrayAdapter.ViewHolder {
		public CircleImageView pic;
		public TextView name;

	}
}
