/*
 * Binds a list of IconInfo items to grid cells. Each cell has an image, loaded by Universal Image
 * Loader from the item's URL, and an optional name label. The base adapter receives the row layout
 * and the data. initViewHolder finds the two child views, and fillViewHolder writes one item into
 * them.
 */
package com.nd.tq.association.ui.common.circleicon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IconGridAdapter extends BaseListAdapter<IconGridAdapter.Holder, IconInfo>{

    public IconGridAdapter(Context context, int resource, List<IconInfo> datas) {
        super(context, resource, datas);
    }

    @Override
    protected Holder initViewHolder(View view) {
        Holder holder = new Holder();
        holder.mImg =  (ImageView)view.findViewById(R.id.icon_view);
        holder.mText = (TextView)view.findViewById(R.id.icon_name);
        return holder;
    }

    @Override
    protected void fillViewHolder(IconInfo item, IconGridAdapter.Holder holder, int position) {
        // An empty or null name hides the label with GONE. Both branches set the visibility, so a
        // holder that is filled again for another item does not keep its old label state.
        if(!TextUtils.isEmpty(item.getName())){
            holder.mText.setText(item.getName());
            holder.mText.setVisibility(View.VISIBLE);
        }else{
            holder.mText.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(item.getUrl(), holder.mImg);
    }

    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private ImageView mImg;
        private TextView mText;

    }
}
