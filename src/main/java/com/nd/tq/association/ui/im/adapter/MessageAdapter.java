/*
 * Adapts a list of DetailEntity chat messages for a list view, drawing each one with a MessageView
 * that gets this adapter's handler and module. When showFace is 0, each row works out whether to
 * show a time header. It does so by comparing its date with the previous entry's date through
 * TimeUtils.comparent. The list can be set, added to or cleared in place, and refresh() redraws
 * the rows.
 */
package com.nd.tq.association.ui.im.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.tq.association.core.im.image.ProfileImageCacheCallback;
import com.nd.tq.association.core.im.message.DetailEntity;
import com.nd.tq.association.core.im.utils.TimeUtils;
import com.nd.tq.association.ui.im.view.MessageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息适配器
 * 
 */
public class MessageAdapter extends BaseAdapter implements BaseRefreshAdapter {

	private static final String TAG = "MessageAdapter";

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private List<DetailEntity> list;
	private boolean showTimeFlag;// 是否显示时间
	private Activity context;
	private int showFace; // 0 每条消息都显示，-1, 1 隐藏;

	private Handler handler;

	/**
	 * The module value is passed to every MessageView that this adapter creates.
	 */
	private int module = 1;

	public MessageAdapter(Activity context, int showFace, int module) {
		this.context = context;
		this.showFace = showFace;
		this.module = module;
	}

	public MessageAdapter(Activity context, int showFace, Handler hander,
			int module) {
		this.context = context;
		this.showFace = showFace;
		this.handler = hander;
		this.module = module;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions or a missing list return null instead of throwing.
		return (list != null && (position) < list.size() && position >= 0) ? list
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The list is indexed directly here; the list view calls this only for positions below
		// getCount().
		DetailEntity de = list.get(position);

		// Only a MessageView is reused; any other view type is replaced.
		if (convertView == null || !(convertView instanceof MessageView)) {
			convertView = new MessageView(context, handler, module);
		}

		MessageView mv = (MessageView) convertView;
		if (this.showFace == 0) {

			Date preDate = null;

			// Row 0 has no predecessor, so preDate stays null and showTime returns true. Row 1
			// then shows a time only if comparent(date of row 0, date of row 1) is true.
			if (position != 0) {
				DetailEntity before = list.get(position - 1);
				if (before != null)
					preDate = before.getDate();
			}

			showTimeFlag = showTime(preDate, de.getDate());
		}

		try {
			mv.initDetailEntity(de, this.showFace, showTimeFlag, position);
		} catch (RuntimeException e) {

		}

		return convertView;
	}

	/**
	 * 比较时间
	 */
	public boolean showTime(Date predate, Date date) {
		// A null previous date means this is the first row, which always shows its time.
		if (predate == null)
			return true;
		return TimeUtils.comparent(predate, date);
	}

	public List<DetailEntity> getList() {
		// The list is created on first request so callers can add to it directly.
		if (list == null) {
			list = new ArrayList<DetailEntity>();
		}
		return list;
	}

	public void setList(List<DetailEntity> list) {
		// The caller's list is kept as is, so addData and setClearList later change that same
		// list.
		this.list = list;
	}

	public void setClearList() {
		if (this.list != null) {
			list.clear();
		}
	}

	public void addData(DetailEntity de) {
		if (this.list == null) {
			this.list = new ArrayList<DetailEntity>();
		}
		list.add(de);
	}

	@Override
	public void refresh() {
		// 刷新头像回来后，更新列表
		notifyDataSetChanged();
	}

	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap) {
			MessageAdapter.this.refresh();
		}
	};

	public void setShowFace(int showFace) {
		this.showFace = showFace;
	}

}
