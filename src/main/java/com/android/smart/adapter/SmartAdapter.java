/*
 * Base list adapter that keeps the item list, an inflater built from the context and, optionally,
 * the list view showing it. Mutators create the list lazily when it is null and call
 * notifyDataSetChanged so the view refreshes. getCount and getItem treat a null list as empty.
 */
package com.android.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据列表(可为null)、LayoutInflater与所在列表控件，子类只实现getView
 */
public abstract class SmartAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	/** 显示本Adapter的列表控件，用于只刷新可见的某一项 */
	protected AbsListView mListView;

	public SmartAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/** 替换数据并刷新 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 追加数据并刷新 */
	public void addAll(List<T> list) {
		// A null list is replaced by a new ArrayList so the first append works; a list given to
		// setList or the constructor is modified in place.
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 在index处插入一项并刷新 */
	public void add(T item, int index) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		// index must be within 0..size, or List.add throws IndexOutOfBoundsException.
		mList.add(index, item);
		notifyDataSetChanged();
	}

	/** 删除第index项(由调用方刷新) */
	public void delete(int index) {
		// A null list or an out-of-range index is ignored without error.
		if (mList != null && index >= 0 && index < mList.size()) {
			mList.remove(index);
		}
	}

	public void setListView(AbsListView listView) {
		mListView = listView;
	}

	public List<T> getList() {
		return mList;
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
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}
}
