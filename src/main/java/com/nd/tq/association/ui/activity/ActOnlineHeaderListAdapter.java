/*
 * Turns a list of ActivityItem into rows that show a poster, a title and a date range. Row views
 * are reused through a Holder kept in each view's tag. The date text and the poster loading come
 * from static helpers on ActListAdapter, so this adapter formats rows the same way that one does.
 */
package com.nd.tq.association.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 线上活动行：海报、名称、起止日期
 */
public class ActOnlineHeaderListAdapter extends SmartAdapter<ActivityItem> {

    /**
     * Built once per adapter from the given drawable resource and shared by every row, so binding
     * a row never rebuilds the display options.
     */
    private DisplayImageOptions mOptions = ImageOptions.getOptions(R.drawable.img_actility_list_default);

    public ActOnlineHeaderListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated and has its three child views looked up. A recycled row takes
        // its Holder back from the tag, so each lookup runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_online_header, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.actListHeader_online_imageview1);
            holder.title = (TextView) convertView.findViewById(R.id.actListHeader_online_textview1);
            holder.time = (TextView) convertView.findViewById(R.id.actListHeader_online_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every bind, for a new or a recycled row, sets all three views, so a reused row never
        // keeps the previous item's text or poster.
        ActivityItem item = mList.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(ActListAdapter.getDateRange(item));
        ActListAdapter.showPoster(item, holder.img, mOptions);
        return convertView;
    }

    static class Holder {
        ImageView img;
        TextView title, time;
    }
}
