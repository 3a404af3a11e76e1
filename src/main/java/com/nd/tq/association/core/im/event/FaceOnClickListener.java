package com.nd.tq.association.core.im.event;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.tq.association.ui.im.bean.Contact;

/**
 * Callbacks that OnClickListenerProxy forwards to. The proxy holds a single implementation, so one
 * class must handle every click kind below.
 */
public interface FaceOnClickListener {
	/**
	 * @Title: onClick
	 * @param context
	 * @param fid face ID
	 */
	public void onClick(Context context, String fid);
	/**
	 * @Title: onItemClick
	 * @param context
	 * @param adapter
	 * @param position
	 */
	public void onItemClick(Context context,BaseAdapter adapter,int position, String uid);
	/**
	 * 打开待办应用
	 */
	public void goToToDoApp(Context context);
	
	/**
	 * 最近联系人头像点击
	 * @param context
	 * @param contact
	 */
	public void recentContactFaceOnClick(Context context, Contact contact);
}
