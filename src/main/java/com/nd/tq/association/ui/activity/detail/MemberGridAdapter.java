/*
 * Binds each ActRegMember to a grid cell as an avatar: initViewHolder finds the image and name
 * views once per cell view, and fillViewHolder loads the member's head image into them.
 */
package com.nd.tq.association.ui.activity.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.core.activity.model.ActRegMember;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社团活动，报名成员头像listView适配器
 */

public class MemberGridAdapter extends BaseListAdapter<MemberGridAdapter.Holder, ActRegMember> {
    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private ImageView mImg;
        private TextView mText;
    }

    public MemberGridAdapter(Context context, int resource,
            List<ActRegMember> datas) {
        super(context, resource, datas);
    }

    @Override
    protected Holder initViewHolder(View view) {
        Holder holder = new Holder();
        holder.mImg = (ImageView)view.findViewById(R.id.icon_view);
        holder.mText = (TextView)view.findViewById(R.id.icon_name);
        return holder;
    }

    @Override
    protected void fillViewHolder(ActRegMember item, Holder holder,
            int position) {
        // The name view is hidden in every cell, so only avatars show.
        holder.mText.setVisibility(View.GONE);
        // ImgUrlUtil turns the head file id into a URL, and the options from ImageOptions use the
        // default member head drawable as placeholder.
        ImageLoader
                .getInstance()
                .displayImage(ImgUrlUtil.getImgUrl(item.getHeadFid()),
                        holder.mImg,
                        ImageOptions.getOptions(R.drawable.img_member_head_default));
    }
}
