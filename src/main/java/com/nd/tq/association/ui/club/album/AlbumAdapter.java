/*
 * Grid adapter for album photos built on SmartAdapter. Each cell shows an image loaded from the
 * server download path joined to the bean's _id, together with the bean's image title. Cells are
 * recycled, and their views are cached in a ViewHolder kept in the view tag.
 */
package com.nd.tq.association.ui.club.album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smart.adapter.SmartAdapter;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.common.util.image.SimpleImageLoader;

public class AlbumAdapter<T> extends SmartAdapter<T> {

    private String url;

    public AlbumAdapter(Activity context) {
        super(context);
        this.url = GlobalHelper.getInstance().getServer().getDownload_path();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_club_album, null);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The type parameter is ignored here: every item is cast to AlbumBean, so a list of any
        // other type fails with ClassCastException when shown.
        AlbumBean ab = (AlbumBean) getList().get(position);
        // The image address is the download path followed directly by the photo's _id, with no
        // separator added.
        String imgUrl = url + ab.get_id();
        SimpleImageLoader.display(viewHolder.pic,
                imgUrl);
        viewHolder.text.setText(ab.getImageTitle());
        return convertView;
    }

    public class ViewHolder {
        public ImageView pic;
        public TextView text;
    }
}
