/*
 * Pages the smiley set: each item of this adapter is one page, a GridView of numColumns columns
 * driven by its own SmileyAdapter set to that page number. The page count lives in the static
 * pageSize, which starts at 1 and is refreshed from SmileyAdapter.getPageNoCount by reSetPageSize
 * or when a page view is first inflated. A tap on a smiley goes both to the Handler as a message
 * and to the optional OnSmileyItemClickListener.
 */
package com.nd.tq.association.core.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.smiley.Smiley;

public class ImageAdapter extends BaseAdapter {
	private static final String TAG = "ImageAdapter";

	public static int numColumns = 5;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	private static int pageSize = 1;

	private OnSmileyItemClickListener mOnSmileyItemClickListener;
	
	public static interface OnSmileyItemClickListener{
		public void onItemClick(Smiley smiley);
	}

	public ImageAdapter(Context context, Handler handler) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * Leaves mHandler null, so taps reach only the OnSmileyItemClickListener.
	 */
	public ImageAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
	}
	
	/**
	 * 重置 表情显示的页数
	 */
	public static void reSetPageSize(){
		 pageSize = SmileyAdapter.getPageNoCount();
	}
	
	public void setOnSmileyItemClickListener(
			OnSmileyItemClickListener mOnSmileyItemClickListener) {
		this.mOnSmileyItemClickListener = mOnSmileyItemClickListener;
	}

	@Override
	public int getCount() {

		return pageSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Clamps a position past the page count to the last page: pageSize 3 and position 5 give
		// page 2, and a pageSize of 1 or less gives page 0.
		if (position >= pageSize) {
			position = pageSize - 1 > 0 ? pageSize - 1 : 0;
		}

		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smiley_grid, null);

			holder = new Holder();
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gridview);
			// Each new page view builds its own SmileyAdapter, whose constructor reloads the
			// shared static smiley list and total.
			holder.adapter = new SmileyAdapter(mContext);
			holder.onItemClickListener = new MyOnItemClickListener(mHandler);
			holder.gridView.setOnItemClickListener(holder.onItemClickListener);
			pageSize = SmileyAdapter.getPageNoCount();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.gridView.setNumColumns(numColumns);
		holder.adapter.setPageNo(position);
		holder.gridView.setAdapter(holder.adapter);
		return convertView;
	}

	class Holder {
		MyOnItemClickListener onItemClickListener;
		GridView gridView;
		SmileyAdapter adapter;
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private Handler mHandler;

		public MyOnItemClickListener(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The smiley is looked up through the grid's own adapter, so the position is read
			// against that page's pageNo. The message uses what 0 with the Smiley as obj.
			SmileyAdapter simpleAdapter = (SmileyAdapter) parent.getAdapter();
			Smiley smiley = (Smiley) simpleAdapter.getItem(position);
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = smiley;
				mHandler.sendMessage(msg);
			}
			
			if(mOnSmileyItemClickListener != null)
				mOnSmileyItemClickListener.onItemClick(smiley);

		}

	}

}
