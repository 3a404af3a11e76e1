/*
 * Feeds a grid with Labels, each row showing an image and a name colored by its checked flag. The
 * adapter keeps the list it is given by reference, so callers that change checked flags or swap
 * the list with setDatas must then call notifyDataSetChanged. Image URLs are the server download
 * path, read once in the constructor, followed by each label's image path.
 */
package com.nd.tq.association.ui.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * Holds the club labels and shows them in a grid.
 */
public class LabelsAdapter extends BaseAdapter {
	
	private Context context;
	private List<Labels> datas;
	private int resource;
	private String url = "";
	public LabelsAdapter(Context context,int resource,List<Labels> datas) {
		super();
		this.context = context;
		this.datas = datas;
		this.resource = resource;
		url  = GlobalHelper.getInstance().getServer().getDownload_path();
	}
	/**
	 * Overwritten on every getView call; it holds only the row currently being bound.
	 */
	private ViewHolder viewHolder;
	
	protected ViewHolder initViewHolder(View view){
		viewHolder = new ViewHolder();
		viewHolder.pic = (ImageView) view.findViewById(R.id.pic);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.bg = view;
		return viewHolder;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		// Always 0; rows are told apart only by position.
		return 0;
	}

	/**
	 * Only kept for its accessors; getView never reads it.
	 */
	private boolean resize = false;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflateView(resource);	
			viewHolder = initViewHolder(view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		Labels item = (Labels) getItem(position);;
		// A first item whose id is "-1" gets a bundled icon instead of a downloaded image; every
		// other item loads the URL plus its image path.
		if(position == 0){
			if("-1".equals(item.get_id())){
				viewHolder.pic.setImageResource(R.drawable.icon_all_type);
			}else{
				ImageLoader.getInstance().displayImage(url+item.getLabelImage(),viewHolder.pic);
			}
		}else{
			ImageLoader.getInstance().displayImage(url+item.getLabelImage(),viewHolder.pic);
		}
		viewHolder.title.setText(item.getLabelName());
		// Checked labels are drawn in blue and the rest in gray.
		viewHolder.title.setTextColor(context.getResources().getColor(item.isChecked() ? R.color.ass_blue2 :R.color.ass_gray));
		return view;
	}

	
	protected View inflateView(int resource){
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params set on the XML root are not applied.
		return vi.inflate(resource, null);
	}
	
	public static class ViewHolder {
		public ImageView pic;
		public TextView title;
		public View bg;
	}
	
	public List<Labels> getDatas() {
		return datas;
	}

	public void setDatas(List<Labels> datas) {
		this.datas = datas;
	}

	public boolean isResize() {
		return resize;
	}

	public void setResize(boolean resize) {
		this.resize = resize;
	}

}
