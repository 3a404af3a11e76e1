/*
 * Binds list rows through a ViewHolder: getView inflates the layout resource only when no recycled
 * view is given, creates the holder with initViewHolder and stores it as the view's tag, and on
 * reuse reads it back from the tag. Each call then sets the holder's position and passes the item
 * to fillViewHolder.
 */
package com.android.smart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 与ViewHolderArrayAdapter同样的行布局+ViewHolder写法，基于SmartAdapter：数据列表可为null，用setList替换
 */
public abstract class BaseListAdapter<H extends ViewHolderArrayAdapter.ViewHolder, T> extends SmartAdapter<T> {

	private int resource;

	public BaseListAdapter(Context context, int resource, List<T> datas) {
		super(context);
		this.resource = resource;
		this.mList = datas;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast holds because every recycled view came from this method, so its tag is an
			// H.
			holder = (H) convertView.getTag();
		}
		holder.setPosition(position);
		fillViewHolder(getItem(position), holder, position);
		return convertView;
	}

	protected abstract H initViewHolder(View view);

	protected abstract void fillViewHolder(T item, H holder, int position);
}
