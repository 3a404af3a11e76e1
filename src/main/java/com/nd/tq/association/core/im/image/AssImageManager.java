/*
 * Lazily creates the single ImageManager instance and records the current user at creation time.
 */
package com.nd.tq.association.core.im.image;

import android.content.Context;
import android.util.Log;

import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.User;

public class AssImageManager  extends ImageManager{

	private static AssImageManager instance = null;
	private static User mUser;
	/**
	 * Only the first call's context builds the instance; contexts passed on later calls are
	 * ignored.
	 */
	public static AssImageManager getInstance(Context context){
		if( instance == null )
		{	
			synchronized( AssImageManager.class )
			{
				if( instance == null )
				{	
					instance = new AssImageManager(context);		
					Log.d("UID", "instance.mUid ="+mUser.get_id());
				}
			}
		}
		return instance;
	}
	
	private AssImageManager(Context context) {
		super(context);
		// Taken once, so mUser keeps the user who was current when the instance was built.
		mUser =  GlobalHelper.getInstance().getCurUser();
	}
	
	
	
}
