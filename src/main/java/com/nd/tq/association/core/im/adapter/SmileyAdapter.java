/*
 * Serves one page of the smiley grid. The list and its size are static, shared by all instances
 * and reloaded from Smileyhelper by each constructor, while pageNo belongs to each instance. A
 * page shows pageSize - 1 consecutive smileys, followed by a last cell that always holds the final
 * smiley of the whole list.
 */
package com.nd.tq.association.core.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.smiley.Smiley;
import com.nd.tq.association.core.im.smiley.Smileyhelper;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

	private final String TAG = "SmileyAdapter";

	private Context mContext;
	private Smileyhelper smileyhelper;

	public static List<Smiley> smileyList = null;

	private static int total = 0;

	public static int pageSize = 10;

	private int pageNo = 0;

	public SmileyAdapter(Context context) {

		mContext = context;
		smileyhelper = Smileyhelper.getInstance();
		initAllSmileyList();
	}

	public static List<Smiley> getSmileyList() {
		return smileyList;
	}

	public static void setSmileyList(List<Smiley> smileyList) {
		SmileyAdapter.smileyList = smileyList;
	}

	public void initAllSmileyList() {

		smileyList = smileyhelper.getSmileyList();
		if (smileyList != null)
			total = smileyList.size();
	}

	@Override
	public int getCount() {

		if (smileyList == null)
			return 0;

		// With total 23 and pageSize 10, pages 0 and 1 show 10 cells each. Page 2 meets 27 > 23
		// and shows 23 - 18 = 5 cells, list indices 18 to 22.
		if ((pageNo + 1) * (pageSize - 1) > total) {
			return total - pageNo * (pageSize - 1);
		} else {
			return pageSize;
		}

	}

	public static int getPageNoCount() {

	
		// Rounds up: total 23 and pageSize 10 give 2 + 1 = 3 pages.
		int cou = total/pageSize;
		int yu = total%pageSize ==0?0:1;
		return cou + yu;
	}

	@Override
	public Object getItem(int position) {
		if (smileyList == null) {
			return null;
		} else {

			if (position == pageSize - 1) {
				return smileyList.get(total - 1);
			} else {
				if (pageNo == 0) {
					return smileyList.get(position);
				} else {
					return smileyList.get(pageNo * (pageSize - 1) + position);
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {

		// Ids step by the full pageSize while items step by pageSize - 1, so page 1 position 0 has
		// id 10 but list index 9.
		return pageNo * pageSize + position;
	}

	public static int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public static void setPageSize(int pageSize) {
		SmileyAdapter.pageSize = pageSize;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.smiley_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.smiley_img);
			convertView.setTag(holder);
		}

		holder = (Holder) convertView.getTag();

		Smiley smiley;
		if (position < pageSize - 1) {

			if (pageNo == 0) {
				smiley = smileyList.get(position);
			} else {
				smiley = smileyList.get(pageNo * (pageSize - 1) + position);
			}

		} else {
			smiley = smileyList.get(total - 1);
		}

		smileyhelper.setSmiley(mContext, holder.image, smiley.getName());

		return convertView;
	}

	class Holder {
		ImageView image;

	}

}
