/*
 * Click handler for a face image that hands its stored context and fid to the shared
 * OnClickListenerProxy.
 */
package com.nd.tq.association.core.im.event;

import android.content.Context;
import android.view.View;

/**
 * @ClassName: UserFaceImgOnClickListeren
 * @Description: 头像点击，转发给 OnClickListenerProxy
 * 
 */
public class UserFaceImgOnClickListeren implements View.OnClickListener {

	private Context mContext;
	private String mFid;
	
	public UserFaceImgOnClickListeren(Context context){
		this.mContext = context;
	}
	
	public void setFid(String fid){
		this.mFid = fid;
	}
	
	@Override
	public void onClick(View v) {
		// The fid is read when the click happens, so setFid may change it after the listener is
		// attached. It stays null if setFid is never called.
		OnClickListenerProxy.getInstance().faceOnClick(mContext, mFid);
	}
	
}
