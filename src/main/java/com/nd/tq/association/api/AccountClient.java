/*
 * Sends login, logout and registration over the shared APIConnection socket. Each call registers a
 * fresh handler with APIConnection and records which response handler and request key belong to
 * it. It then sets the matching credentials or registration data and connects.
 */
package com.nd.tq.association.api;

import android.content.Context;
import android.os.Handler;

import com.android.smart.http.HttpConfig;
import com.android.smart.http.Request;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.http.apiconnection.ApiRequestClient;
import com.android.smart.netstate.NetWorkUtil;
import com.jalnelia.sdk.APIConnection;

import java.util.WeakHashMap;

import org.json.JSONObject;

public  class AccountClient extends ApiRequestClient{
    public static final int API_LOGIN = 1;
    public static final int API_LOGOUT = 2;
    public static final int API_REGISTER = 3;
    
	public AccountClient(Context context, HttpConfig config) {
		super(context, config);
	}

	@Override
	protected void init() {
		// Both maps hold their handler keys weakly, so an entry disappears once nothing else
		// refers to its handler.
		if(responseHandlers == null){
			responseHandlers = new WeakHashMap<>();
		}
		if(requestKeys == null){
			requestKeys = new WeakHashMap<>();
		}
		
		
	}
	
	public <T> void post(Request request,
			ResponseHandler<T> responseHandler,int apiType) {
		// Offline calls fail at once with a network error and register nothing.
		if (!NetWorkUtil.isNetworkConnected(context)) {
			Status status = new Status(context, Status.STATUS_NETWORK_ERROR);
			responseHandler.onFail(status);
		} else {
			JSONObject postParams = request.getParams().getJson();
			String key = getKey(postParams);

			Handler handler = createHandler();
			APIConnection.registerHandler(handler);

			responseHandlers.put(handler,responseHandler);
			requestKeys.put(handler,key);

			// Any other apiType changes no credentials but still connects.
			switch (apiType) {
			case API_LOGIN:
				APIConnection.credentialx(postParams);
				break;
			case API_LOGOUT:
				APIConnection.credentialx(null);
				break;
			case API_REGISTER:
				APIConnection.registration=postParams;
				break;
			}
			APIConnection.connect();
		}
	}
	
}
