/*
 * Holds one process-wide FaceOnClickListener and forwards face, item, recent-contact and to-do
 * clicks to it. Callers get the shared object through getInstance. Each forwarding method does
 * nothing until setFaceOnClickListener has stored a listener.
 */
package com.nd.tq.association.core.im.event;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.tq.association.ui.im.bean.Contact;

public class OnClickListenerProxy {
	public static OnClickListenerProxy instance;
	
	private FaceOnClickListener mFaceOnClickListener;
	
	private OnClickListenerProxy(){
		
	}
	
	public static OnClickListenerProxy getInstance(){
		if(null == instance)
			instance = new OnClickListenerProxy();
		return instance;
	}
	
	/**
	 * A later call replaces the earlier listener, and passing null turns all forwarding off again.
	 */
	public void setFaceOnClickListener(FaceOnClickListener faceOnClickListener){
		this.mFaceOnClickListener = faceOnClickListener;
	}
	
	public void faceOnClick(Context context, String fid){
		// Clicks that arrive before a listener is registered are dropped without any error.
		if(null != mFaceOnClickListener)
			mFaceOnClickListener.onClick(context, fid);
	}
	
	public void recentContactFaceOnClick(Context context, Contact contact){
		if(null != mFaceOnClickListener)
			mFaceOnClickListener.recentContactFaceOnClick(context, contact);
	}
	
	public void onItemClick(Context context,BaseAdapter adapter,int position, String uid){
		if(null != mFaceOnClickListener)
			mFaceOnClickListener.onItemClick(context, adapter, position,uid);
	}
	
	public void goToToDoApp(Context  context){
		if(null != mFaceOnClickListener)
			mFaceOnClickListener.goToToDoApp(context);
	}
}
