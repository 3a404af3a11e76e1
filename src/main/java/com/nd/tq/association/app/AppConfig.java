/*
 * Lazily created app configuration. Its first initConfig call records the context and sets Logger
 * up under the Association tag with debug off; later calls are ignored.
 */
package com.nd.tq.association.app;

import android.content.Context;

import com.android.smart.app.SmartConfig;
import com.android.smart.utils.Logger;

public class AppConfig extends SmartConfig{
	public static final String APP_NAME = "Association";
	public static final String IM_DIR = "im";
	public static final String IMAGE_DIR = "img";
	

	private Context mContext;
	private static AppConfig mInstance;
	
	public static AppConfig getInstance(){
		if(mInstance == null)
			mInstance = new AppConfig();
		
		return mInstance;
	}
	
	public void initConfig(Context context){
		if(mContext == null){
			mContext = context;

			Logger.setDebug(context, APP_NAME, false);

		}
	}
	
	
}
