/*
 * Binds ClubItem entries to rows of the club picker list: initViewHolder looks up the name
 * TextView once per inflated row, and fillViewHolder writes the club title into it on each bind.
 */
package com.nd.tq.association.ui.activity.publish;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ClubItem;

import java.util.List;

public class ClubSelectAdapter extends BaseListAdapter<ClubSelectAdapter.Holder, ClubItem>{

	public ClubSelectAdapter(Context context, int resource, List<ClubItem> datas) {
		super(context, resource, datas);
	}

	@Override
	protected Holder initViewHolder(View v) {
		Holder holder = new Holder();
		holder.clubName = (TextView) v.findViewById(R.id.actPublishItem_clubSelect_Name);
		return holder;
	}

	@Override
	protected void fillViewHolder(ClubItem item, Holder holder, int position) {
		holder.clubName.setText(item.getTitle());
	}

	/**
	 * Cached row view, filled by initViewHolder.
	 */
	public class Holder extends ViewHolderArrayAdapter.ViewHolder {
		private TextView clubName;
	}

}
