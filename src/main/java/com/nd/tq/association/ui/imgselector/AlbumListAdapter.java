/*
 * Binds AlbumItem rows for the album list. BaseListAdapter calls initViewHolder on an inflated row
 * to look up its three views, then fillViewHolder for each position to show the album name, the
 * image count in parentheses and the album's first image as a thumbnail through the shared
 * ImageLoader.
 */
package com.nd.tq.association.ui.imgselector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.android.smart.image.ImageLoaderUtil;
import com.nd.tq.association.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumListAdapter extends BaseListAdapter<AlbumListAdapter.Holder, AlbumItem> {

    public AlbumListAdapter(Context context, int resource,
                            List<AlbumItem> datas) {
        super(context,resource,datas);
    }

    @Override
    protected Holder initViewHolder(View view) {
        Holder holder = new Holder();
        holder.mHeadImg = (ImageView) view
                .findViewById(R.id.item_imgSelector_albumImg);
        holder.mNameText = (TextView) view
                .findViewById(R.id.item_imgSelector_albumName);
        holder.mNum = (TextView) view
                .findViewById(R.id.item_imgSelector_albumNum);
        return holder;
    }

    @Override
    protected void fillViewHolder(AlbumItem item, Holder holder, int position) {


        holder.mNameText.setText(item.getName());
        // A count of 12 is shown as "(12)".
        holder.mNum.setText("(" + (item.getCount()) + ")");
        // The file path goes through ImageLoaderUtil.getFilePath before display, and no
        // DisplayImageOptions are passed, so the loader's default options apply.
        ImageLoader.getInstance().displayImage(
                ImageLoaderUtil.getFilePath(item.getFirstImagePath()),
                holder.mHeadImg);
    }


    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private ImageView mHeadImg;
        private TextView mNameText;
        private TextView mNum;

    }

}
