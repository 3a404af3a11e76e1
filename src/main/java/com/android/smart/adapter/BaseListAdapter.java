package com.android.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 与ViewHolderArrayAdapter同样的行布局+ViewHolder写法，但基于BaseAdapter：数据列表可为null，用setList替换
 */
public abstract class BaseListAdapter<H extends ViewHolderArrayAdapter.ViewHolder, T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	private int resource;

	public BaseListAdapter(Context context, int resource, List<T> datas) {
		this.mContext = context;
		this.resource = resource;
		this.mList = datas;
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		holder.setPosition(position);
		fillViewHolder(getItem(position), holder, position);
		return convertView;
	}

	protected abstract H initViewHolder(View view);

	protected abstract void fillViewHolder(T item, H holder, int position);
}
