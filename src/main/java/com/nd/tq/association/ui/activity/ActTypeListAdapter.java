/*
 * Fills each row of the given layout with an activity type's label name, using a Holder that keeps
 * the row's text view.
 */
package com.nd.tq.association.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActType;

import java.util.List;

public class ActTypeListAdapter extends BaseListAdapter<ActTypeListAdapter.Holder, ActType> {

    public ActTypeListAdapter(Context context, int res, List<ActType> datas) {
        super(context, res, datas);
    }

    /**
     * The label view is looked up once per holder, so fillViewHolder only has to set the text.
     */
    @Override
    protected Holder initViewHolder(View convertView) {
        Holder holder = new Holder();
        holder.typeNameView = (TextView)convertView.findViewById(R.id.item_actType);
        return holder;
    }

    @Override
    protected void fillViewHolder(ActType item, Holder holder, int position) {
        holder.typeNameView.setText(item.getLabelName());
    }
    
    public class Holder extends ViewHolderArrayAdapter.ViewHolder{
        private TextView typeNameView;
    }

}
