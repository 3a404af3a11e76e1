/*
 * List adapter that shows each TopListBean as a circular image with a title. The image address is
 * the server download path, read once in the constructor, joined to the bean's image value and
 * loaded through Universal Image Loader. getView inflates the given layout only when no recycled
 * row is offered, and caches the row's views in a ViewHolder stored as the row's tag, so recycled
 * rows skip findViewById.
 */
package com.nd.tq.association.ui.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.smart.image.CircleImageView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopListAdapter extends BaseAdapter {
    private Context context;
    private String url;
    private int resource;
    /**
     * Overwritten on every getView call, so it only ever refers to the holder of the most recent
     * row.
     */
    private ViewHolder viewHolder;
    private List<TopListBean> datas;
    private boolean resize;

    public TopListAdapter(Context context, int resource, List<TopListBean> datas) {
        super();
        this.context = context;
        this.datas = datas;
        this.resource = resource;
        // Captured once, so a later change of server download path does not reach an adapter that
        // already exists.
        this.url = GlobalHelper.getInstance().getServer().getDownload_path();
    }

    protected ViewHolder initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        viewHolder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
        viewHolder.bg = convertView;
        return viewHolder;
    }
    public int getCount() {
        // datas must not be null. setDatas swaps the list without calling notifyDataSetChanged, so
        // a caller that swaps it must notify the adapter itself.
        return datas.size();
    }
    public Object getItem(int position) {
        return datas.get(position);
    }
    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(resource);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopListBean item = (TopListBean) getItem(position);
        // Plain string concatenation with no separator added, so the download path must end the
        // way the image values expect.
        ImageLoader.getInstance().displayImage(url + item.getImage(), viewHolder.pic);
        viewHolder.title.setText(item.getTitle());
        return convertView;
    }
    protected View inflateView(int resource) {
        // Inflating with a null parent means the root layout parameters of the item layout are not
        // applied against the list.
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
    }
    public List<TopListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TopListBean> datas) {
        this.datas = datas;
    }

    public boolean isResize() {
        return resize;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    public static class ViewHolder {
        public CircleImageView pic;
        public TextView title;
        public View bg;
    }
}
