/*
 * List adapter for activity cards. It uses the holder pattern, so each recycled row is found once
 * and then refilled on every getView call. A row shows a type icon chosen from the label name, the
 * title, a dated range, the place, a description, counts, a status badge and the first poster.
 * getDateRange and showPoster are package-level statics, so other activity lists can share the
 * same formatting and image handling. Rows are recycled, so every field, the status badge's
 * visibility included, is set again each time.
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
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动列表卡片：类型图标、名称、时间、地点、简介、报名数、赞数、海报、审核/结束状态
 */
public class ActListAdapter extends SmartAdapter<ActivityItem> {

    /**
     * Day-level pattern, for example 2015.03.07. Both ends of the range use it.
     */
    public static final String TIME_FORMAT = "yyyy.MM.dd";

    /**
     * The default drawable is shown while a poster loads or when none is given.
     */
    private DisplayImageOptions mOptions = ImageOptions.getOptions(R.drawable.img_actility_list_default);

    public ActListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of the row XML are not
            // used against the ListView.
            convertView = mInflater.inflate(R.layout.item_activity_list, null);
            holder = new Holder();
            holder.typeImg = (ImageView) convertView.findViewById(R.id.actitem_typeImg);
            holder.name = (TextView) convertView.findViewById(R.id.actitem_name);
            holder.time = (TextView) convertView.findViewById(R.id.actItem_time);
            holder.address = (TextView) convertView.findViewById(R.id.actItem_address);
            holder.introduce = (TextView) convertView.findViewById(R.id.actItem_introduce);
            holder.peoples = (TextView) convertView.findViewById(R.id.actItem_peoples);
            holder.prizes = (TextView) convertView.findViewById(R.id.actItem_prizes);
            holder.img = (ImageView) convertView.findViewById(R.id.actItem_img);
            holder.status = (ImageView) convertView.findViewById(R.id.actitem_status);
            // The holder is stored on the row, so later reuse skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ActivityItem item = mList.get(position);
        ActType type = item.getLabel();
        // A missing label, or a label with no name, both fall back to the generic icon.
        holder.typeImg.setImageResource(getLabelResId(type == null ? null : type.getLabelName()));
        holder.name.setText(item.getTitle());
        holder.time.setText(getDateRange(item));
        holder.address.setText("地点：" + item.getPlace());
        holder.introduce.setText(item.getDescribe());
        // Concatenating with "" makes the int display as text. Calling setText(int) directly would
        // be read as a string resource id.
        holder.peoples.setText("" + item.getApply_count());
        holder.prizes.setText("" + item.getFavour_count());

        // The review state is checked before the ended state. An item that is under review and
        // also ended shows the check icon, not the finish icon.
        if (item.isChecking() || item.isCheckingAndEnd()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.icon_activity_check_small);
        } else if (item.isEnd()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.icon_activity_finish_small);
        } else {
            // GONE must be set explicitly. Otherwise a recycled row would keep the badge from an
            // earlier item.
            holder.status.setVisibility(View.GONE);
        }

        showPoster(item, holder.img, mOptions);
        return convertView;
    }

    /** 起止日期 "yyyy.MM.dd-yyyy.MM.dd" */
    static String getDateRange(ActivityItem item) {
        // Joins the formatted start and end times with "-". A span of two days shows as
        // "2015.03.07-2015.03.09".
        return TimeUtil.getStringTime(item.getStartTime(), TIME_FORMAT) + "-"
                + TimeUtil.getStringTime(item.getEndTime(), TIME_FORMAT);
    }

    /** 显示第一张海报，无海报时显示默认图 */
    static void showPoster(ActivityItem item, ImageView img, DisplayImageOptions options) {
        String[] posters = item.getPosterImage();
        // With no posters the url is null, and the loader then shows the default image from the
        // options.
        String url = (posters != null && posters.length > 0) ? ImgUrlUtil.getImgUrl(posters[0]) : null;
        // The load runs inside a try block that also catches OutOfMemoryError, so a failing image
        // load logs a stack trace and the list still draws.
        try {
            ImageLoader.getInstance().displayImage(url, img, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private static int getLabelResId(String label) {
        if (label == null) {
            return R.drawable.icon_c_qt;
        }
        // Matches the exact Chinese label text. Any label not listed falls to the same generic
        // icon as null.
        switch (label) {
            case "线上": return R.drawable.icon_c_xs;
            case "运动": return R.drawable.icon_c_yd;
            case "讲座": return R.drawable.icon_c_jz;
            case "职场": return R.drawable.icon_c_zc;
            case "娱乐": return R.drawable.icon_c_yl;
            case "展览": return R.drawable.icon_c_zl;
            case "比赛": return R.drawable.icon_c_bs;
            case "创业": return R.drawable.icon_c_cy;
            case "沙龙": return R.drawable.icon_c_sl;
            case "公益": return R.drawable.icon_c_gy;
            default: return R.drawable.icon_c_qt;
        }
    }

    /**
     * Caches a row's child views between calls so that getView does no repeated lookups.
     */
    static class Holder {
        ImageView typeImg, img, status;
        TextView name, time, address, introduce, peoples, prizes;
    }
}
