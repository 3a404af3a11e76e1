/*
 * Binds ImgInfo items into a grid of album images: the base adapter creates a Holder for each cell
 * view through initViewHolder and fills it through fillViewHolder, which loads each item's URL
 * into the cell's image with options built once in the constructor.
 */
package com.nd.tq.association.ui.activity.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.android.smart.adapter.BaseListAdapter;
import com.android.smart.adapter.ViewHolderArrayAdapter;
import com.nd.tq.association.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImgGridAdapter extends BaseListAdapter<ImgGridAdapter.Holder, ImgInfo> {
    private DisplayImageOptions mOptions;

    public class Holder extends ViewHolderArrayAdapter.ViewHolder {
        private ImageView mImg;
    }

    public ImgGridAdapter(Context context, int resource, List<ImgInfo> datas) {
        super(context, resource, datas);
        mOptions = getOptions();
    }

    @Override
    protected Holder initViewHolder(View view) {
        Holder holder = new Holder();
        holder.mImg = (ImageView)view.findViewById(R.id.item_actInfo_ablumImg);
        return holder;
    }

    @Override
    protected void fillViewHolder(ImgInfo item, Holder holder, int position) {
        // Each call loads the item's URL into the holder's image; while loading, with an empty URL
        // or on failure the album placeholder is shown.
        ImageLoader.getInstance().displayImage(item.getUrl(), holder.mImg,
                mOptions);
    }

    /**
     * These options cache only in memory, not on disk, and apply no scaling, so images are decoded
     * at full size, in RGB_565 to cut memory per pixel.
     */
    public static DisplayImageOptions getOptions() {
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_activity_album_defult)
                .showImageForEmptyUri(R.drawable.img_activity_album_defult)
                .showImageOnFail(R.drawable.img_activity_album_defult)
                .cacheInMemory(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOptions).build();
        return options;
    }

}
