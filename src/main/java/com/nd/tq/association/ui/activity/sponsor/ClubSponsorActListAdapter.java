/*
 * Renders the club's sponsorship request list. Each row shows the activity type image, title, date
 * range, sponsoring company, and a status icon with the amount. getView reuses recycled rows
 * through a Holder stored in the view's tag and fills them from mList, which the SmartAdapter base
 * holds. Type images load through Universal Image Loader, and every row shares one option set
 * built in the constructor.
 */
package com.nd.tq.association.ui.activity.sponsor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActType;
import com.nd.tq.association.core.activity.model.ActivityItem;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 *
 * @Description:俱乐部赞助管理列表
 *
 */
public class ClubSponsorActListAdapter extends SmartAdapter<ActivityItem> {
    /**
     * Year, month and day separated by dots. The same pattern formats both ends of the range,
     * which are then joined with a hyphen.
     */
    public static final String TIME_FORMAT = "yyyy.MM.dd";

    /**
     * Built once per adapter, so every row shares the same caching and decoding settings.
     */
    private DisplayImageOptions mOptions;

    public ClubSponsorActListAdapter(Activity context) {
        super(context);
        mOptions = getOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the new row is not attached to the list here.
            convertView = mInflater.inflate(R.layout.item_activity_sponsor_actmgr, null);
            holder = new Holder();
            holder.mTypeImg = (CircleImageView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_actTypeImg);
            holder.mNameView = (TextView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_actName);
            holder.mTimeView = (TextView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_actTime);
            holder.mMoneyView = (TextView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_sportMoney);
            holder.mSponsorStatusImg = (ImageView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_sportStatus);
            holder.mSponsorNameView = (TextView) convertView
                    .findViewById(R.id.actSponsorItem_sponsorMgr_companyName);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries its Holder in the tag, so the findViewById lookups
            // are skipped.
            holder = (Holder) convertView.getTag();
        }

        ActivityItem item = mList.get(position);

        // 设置活动类型图片
        ActType type = item.getLabel();
        // No image is requested when the item has no type label.
        if (type != null) {
            // The label image value is turned into a full URL by ImgUrlUtil before being handed to
            // the loader.
            String url = ImgUrlUtil.getImgUrl(type.getLabelImage());
            ImageLoader.getInstance()
                    .displayImage(url, holder.mTypeImg, mOptions);

        }

        // 设置活动名称
        holder.mNameView.setText(item.getTitle());

        // 设置活动时间
        String timeRange = TimeUtil.getStringTime(item.getStartTime(),
                TIME_FORMAT)
                + "-"
                + TimeUtil.getStringTime(item.getEndTime(), TIME_FORMAT);
        holder.mTimeView.setText(timeRange);

        // 赞助主名称
        String companyName = item.getEnterprise_name();
        holder.mSponsorNameView.setText(companyName);
        // An empty or null company name is overwritten with placeholder text right after being
        // set.
        if (TextUtils.isEmpty(companyName)) {
            holder.mSponsorNameView.setText("暂无");
        }

        // 赞助状态
        if (item.isGetSponsor()) {
            // A sponsored item shows the yes icon and the amount it received. Any other item shows
            // the not icon and the amount it still needs. Both texts use the same getAmount value.
            holder.mSponsorStatusImg.setBackgroundResource(R.drawable.ic_sponsor_status_yes);
            holder.mMoneyView.setText("获得资金" + item.getAmount() + "元");
        } else {
            holder.mSponsorStatusImg.setBackgroundResource(R.drawable.ic_sponsor_status_not);
            holder.mMoneyView.setText("所需资金" + item.getAmount() + "元");
        }

        return convertView;
    }

    /**
     * Caches the six row views so that recycled rows skip the lookups.
     */
    public class Holder {
        private CircleImageView mTypeImg;
        private TextView mNameView;
        private TextView mTimeView;
        private TextView mMoneyView;
        private ImageView mSponsorStatusImg;
        private TextView mSponsorNameView;

    }

    /**
     * Static, so no adapter instance is needed to build it. Images are cached in memory and on
     * disk, follow EXIF orientation, are downsampled by powers of two, and decode to RGB_565,
     * which uses two bytes per pixel instead of four.
     */
    public static DisplayImageOptions getOptions() {
        BitmapFactory.Options bfoOptions = new BitmapFactory.Options();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(bfoOptions).build();
        return options;
    }
}
