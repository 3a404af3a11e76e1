/*
 * Single access point for app-wide state. It keeps the first context given to init and passes it
 * to the request client manager, server config and user manager on each lookup. It also reads
 * login and first-launch flags from shared preferences. init must run first, since the preference
 * helper stays null until then.
 */
package com.nd.tq.association.app;

import android.content.Context;

import com.android.smart.http.IRequestClient;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.app.server.Server;
import com.nd.tq.association.app.server.ServerConfig;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.SharePrefHelper;

public class GlobalHelper {
	private static final String SPKEY_FIRST_USE = "firstUse";
	public static final String PATH = "ass";

	private Context context;
	private SharePrefHelper mSharePrefHelper;
	
	
	public static GlobalHelper getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	private static class SingletonHolder {
		public static final GlobalHelper INSTANCE = new GlobalHelper();
	}
	
	public void init(Context context){
		if(this.context == null){
			this.context = context;
			mSharePrefHelper = SharePrefHelper.getInstance(context);
		}
	}
	
	public IRequestClient getIRequestClient(){
	   RequestClientMgr requestMgr=RequestClientMgr.getInstance();
	   // Ensures the manager is initialised with this context before its client is read.
	   requestMgr.init(context);
	   return requestMgr.getRequest();	
	}
	
	public Server getServer(){
		return ServerConfig.getInstance().getServerInfo(context);
	}
	
	public boolean isLogin(){
		// A missing key reads as logged out.
		return SharePrefHelper.getInstance(context).getPref("loginState", false);
	}
	
	public User getCurUser(){
		UserMgr userMgr=UserMgr.getInstance();
		userMgr.init(context);
		return userMgr.getCurUser();	
	}
	
	public boolean isFirstLauncher(){
		// Reads true until setLunchered stores false.
		boolean result = mSharePrefHelper.getPref(SPKEY_FIRST_USE, true);
		return result;
	}
	
	public void setLunchered(){
		mSharePrefHelper.setPref(SPKEY_FIRST_USE, false);
	}
}
