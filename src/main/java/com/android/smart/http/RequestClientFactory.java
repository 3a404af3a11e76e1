/*
 * Hands out the two IRequestClient kinds, an AQuery-based HTTP client and an APIConnection client,
 * through a singleton that the holder class creates on first use. Each getter builds a new client
 * on every call, and nothing is cached.
 */
package com.android.smart.http;

import android.content.Context;

import com.android.smart.http.apiconnection.ApiRequestClient;
import com.android.smart.http.aquery.AqueryRequestClient;

/**
 * HttpRequestBuilder生产工厂
 * 
 */
public class RequestClientFactory {

	private static class SingletonHolder {
		public static final RequestClientFactory INSTANCE = new RequestClientFactory();
	}

	public Context mContext;

	public static RequestClientFactory getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public IRequestClient getAqueryRequest(Context cxt,HttpConfig config){
		return new AqueryRequestClient(cxt,config);
	}
	
	public IRequestClient getApiRequest(Context cxt,HttpConfig config){
		return new ApiRequestClient(cxt,config);
	}
}
