/*
 * List adapter for works posted to an online activity. It uses the holder pattern over recycled
 * rows. Each row shows the author's nick and avatar when a person is attached. It also shows a
 * relative time, the content, the like count with its selected state and the comment count. The
 * picture grid reuses its existing ImageView children: the first N get the item's images and the
 * rest are hidden.
 */
package com.nd.tq.association.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActivityShowItem;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nd.tq.association.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 线上活动作品卡片：作者、时间、内容、图片（最多9张）、赞数与评论数
 */
public class ActOnLineShowAdapter extends SmartAdapter<ActivityShowItem> {

    private Activity mActivity;
    private DisplayImageOptions mHeadOptions = ImageOptions.getOptions(R.drawable.img_member_head_default);
    private DisplayImageOptions mImgOptions = ImageOptions.getOptions(R.drawable.img_actility_list_default);

    public ActOnLineShowAdapter(Activity context) {
        super(context);
        // The Activity is kept as the context for TimeUtil's relative date text.
        mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_show, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.common_card_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.common_card_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.common_card_time);
            holder.content = (TextView) convertView.findViewById(R.id.common_card_introduce);
            holder.prizes = (TextView) convertView.findViewById(R.id.actItem_prizes);
            holder.mes = (TextView) convertView.findViewById(R.id.actItem_mes);
            holder.pics = (GridLayout) convertView.findViewById(R.id.common_card_pic_multi);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ActivityShowItem item = mList.get(position);
        if (item.getPerson() != null) {
            holder.name.setText(item.getPerson().getNick());
            ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(item.getPerson().getHeadFid()),
                    holder.avatar, mHeadOptions);
        }
        // createOn is in seconds, so it is multiplied by 1000L for milliseconds. For example,
        // 1,400,000,000 becomes 1,400,000,000,000. The L keeps the product from overflowing int.
        holder.time.setText(TimeUtil.getDateDescFormat(mActivity, item.getCreateOn() * 1000L,
                System.currentTimeMillis()));
        holder.content.setText(item.getContent());
        holder.prizes.setText("" + item.getFavour_count());
        // The selected state shows whether the current user has liked the item.
        holder.prizes.setSelected(item.is_favour());
        holder.mes.setText("" + item.getComment_count());

        List<String> fids = item.getImage_fids();
        // A null list counts as 0 images, which hides the whole grid.
        int count = fids == null ? 0 : fids.size();
        holder.pics.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Only as many images as the grid has children are shown. Extra fids are not displayed.
        for (int i = 0; i < holder.pics.getChildCount(); i++) {
            ImageView pic = (ImageView) holder.pics.getChildAt(i);
            if (i < count) {
                pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImgUrlUtil.getImgUrl(fids.get(i)), pic, mImgOptions);
            } else {
                // Leftover children are hidden, so a recycled row does not keep pictures from an
                // earlier item.
                pic.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class Holder {
        ImageView avatar;
        TextView name, time, content, prizes, mes;
        GridLayout pics;
    }
}
