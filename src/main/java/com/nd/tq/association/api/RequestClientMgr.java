/*
 * Process-wide holder of the socket request client and the AccountClient. Both are built once from
 * a single HttpConfig pointing at ApiConstant.API_URL. init must run with a context before the
 * getters return anything but null.
 */
package com.nd.tq.association.api;

import android.content.Context;

import com.android.smart.http.HttpConfig;
import com.android.smart.http.IRequestClient;
import com.android.smart.http.RequestClientFactory;

public class RequestClientMgr {
	private static RequestClientMgr mInstance;
    public  Context mContext;
    private IRequestClient mRequest;
    private AccountClient mAccountRequest;
    private HttpConfig config;
    
    public static RequestClientMgr getInstance(){
    	// Also records the instance for clear, which does nothing until getInstance has been
    	// called.
    	mInstance = SingletonHolder.INSTANCE;
    	return mInstance;
    }
    
    private static class SingletonHolder {
		public static final RequestClientMgr INSTANCE = new RequestClientMgr();
	}
    
    
    public void init(Context context){
        // Only the first context is kept; later init calls change nothing.
        if(this.mContext==null){
        	mContext=context;
        	config=new HttpConfig();
        	config.setWsUrl(ApiConstant.API_URL);
        	if(mRequest==null)
        		mRequest=RequestClientFactory.getInstance().getApiRequest(mContext,config);
        	if(mAccountRequest==null)
        		mAccountRequest=new AccountClient(context, config);
        }
    }
    
    
    public IRequestClient getRequest(){
    	return mRequest;
    }
    
    public AccountClient getAccountClient(){
    	return mAccountRequest;
    }

    public static void clear(){
        if(mInstance!=null){
            try {
            	// An exception from the first stop is printed and skips the second stop.
            	mInstance.mRequest.stop();
            	mInstance.mAccountRequest.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
     
    }
}
