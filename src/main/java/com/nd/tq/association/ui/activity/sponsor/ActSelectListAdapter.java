/*
 * Binds each activity in the choose-an-activity list to a row that shows only its title.
 * initViewHolder looks up the title view in a row and keeps it in a Holder, and fillViewHolder
 * writes the item's title into that kept view.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;

import java.util.List;

/**
 *
 * @Description: 提交申请-选择活动
 *
 */

public class ActSelectListAdapter extends
        BaseListAdapter<ActSelectListAdapter.Holder, ActivityItem> {

    /**
     * datas may be null. The selection pager passes null here and supplies the list later through
     * setList once its load reply arrives.
     */
    public ActSelectListAdapter(Context context, int layout,
            List<ActivityItem> datas) {
        super(context, layout, datas);
    }

    @Override
    protected Holder initViewHolder(View view) {
        Holder holder = new ActSelectListAdapter.Holder();
        holder.actName = (TextView) view
                .findViewById(R.id.actSponsorItem_actSelect_Name);
        return holder;
    }

    @Override
    protected void fillViewHolder(ActivityItem data,
            ActSelectListAdapter.Holder holder, int position) {

        holder.actName.setText(data.getTitle());
    }

    /**
     * Holds only the title view, because the title is the only thing each row shows.
     */
    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private TextView actName;

    }

}
