/*
 * A sticky service that watches the APIConnection session from a main-thread handler, running
 * every MAX_RESPONSE_TIME seconds. Each run takes a wake lock. While in session, it drops and
 * reschedules a connection whose last send got no reply in time, or pings if nothing has been
 * heard for the ping interval. All shared state lives in APIConnection's static fields.
 */
package com.jalnelia.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

public class Minder extends Service {
    private static Handler connection_minder = null;

    private static Runnable connection_minder_runnable = null; 
	
    public class LocalBinder extends Binder {
		Minder getService() {
            return Minder.this;
        }
    }
    
    @Override
    public void onCreate() {
        APIConnection.minder = this;
        connection_minder = new Handler();
        connection_minder_runnable = new Runnable(){
            public void run() {
            	APIConnection.acquireWakeLock();
            	if(APIConnection.state == APIConnection.States.IN_SESSION) {
	            	int time_now = APIConnection.getUnixTime();
	            	// The interval is in seconds. A positive android_app_ping in the server info
	            	// replaces the 180 default; zero or a missing key keeps it.
	            	int ping_interval = 180;
	            	if (APIConnection.server_info != null) {
		            	if(APIConnection.server_info.optInt("android_app_ping")>0)
		            		ping_interval = APIConnection.server_info.optInt("android_app_ping");            		
	            	}
	            	
	            	// no response to the last send in time: drop the socket and reconnect
	            	if(APIConnection.last_resp < APIConnection.last_send && time_now-APIConnection.last_send > APIConnection.MAX_RESPONSE_TIME) {
	            		APIConnection.printLog("connection_minder response timeout");
	            		APIConnection.local_response();
	            		// Callbacks are detached before close, so this close does not run the
	            		// socket's usual closed or end handling.
	            		APIConnection.websocket.setClosedCallback(null);
	            		APIConnection.websocket.setEndCallback(null);
	            		APIConnection.websocket.setStringCallback(null);
		        		APIConnection.websocket.close();
		        		APIConnection.websocket = null;
		        		// Pending reconnect tasks are cleared first, so only this one, 2000 ms
		        		// later, stays queued.
		        		APIConnection.reconn_handler.removeCallbacksAndMessages(null);
		        		APIConnection.reconn_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								APIConnection.connect();
							}
						}, 2000);
	            	} else if(time_now - APIConnection.last_resp > ping_interval) {
	            		APIConnection.printLog("connection_minder ping initiated");
	            		APIConnection.ping();
	            	}
            	}
                // The runnable reposts itself, so the check keeps repeating even outside a
                // session.
                connection_minder.postDelayed(connection_minder_runnable, APIConnection.MAX_RESPONSE_TIME*1000);
            }
        };
        connection_minder.postDelayed(connection_minder_runnable, APIConnection.MAX_RESPONSE_TIME*1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	APIConnection.printLog("Minder: Received start id " + startId + ": " + intent);
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        if (connection_minder != null && connection_minder_runnable != null)
            connection_minder.removeCallbacks(connection_minder_runnable);
    }
    
    private final IBinder mBinder = new LocalBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
