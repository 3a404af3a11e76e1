/*
 * Obtains the server info message and publishes the outcome as a ServerConnectEvent. connectServer
 * reuses info APIConnection already holds. Otherwise it points APIConnection at
 * ApiConstant.API_URL, connects and waits for the first server/info message on a one-shot handler.
 * The message is saved to preferences so getServerInfo can rebuild a Server when APIConnection
 * holds none.
 */
package com.nd.tq.association.app.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.jalnelia.sdk.APIConnection;
import com.nd.tq.association.api.ApiConstant;
import com.nd.tq.association.api.RequestClientMgr;
import com.nd.tq.association.db.SharePrefHelper;

import org.json.JSONObject;
import org.talnerio.TalneRio;

/**
 * 服务器配置
 * <p>
 */
public class ServerConfig {
	public static final String KEY_SERVER_INFO = "server_config";
	
	public static ServerConfig getInstance() {
		 return SingletonHolder.INSTANCE;
	}
	
	private static class SingletonHolder {
		public static final ServerConfig INSTANCE = new ServerConfig();
	}
	
	public static void connectServer(final Context context){
		APIConnection.init_asap(context);

		// An empty socket URL or absent server info forces a fresh connection, with the URL set to
		// the configured default.
		if(TextUtils.isEmpty(APIConnection.wsURL) || APIConnection.server_info == null){
			APIConnection.wsURL=ApiConstant.API_URL;
			connectByAuto(context);
		}
		else
			handleServerMsg(context, APIConnection.server_info);
			
	}
	

	
	private static void connectByAuto(final Context context){
		// The handler is created on the calling thread's looper, so connectServer must be called
		// from a thread that has one.
		APIConnection.registerHandler(new Handler(){			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case APIConnection.responseProperty: // server info message
					JSONObject object = (JSONObject)msg.obj;	

					String obj = object.optString("obj");
					String act = object.optString("act");
					if(obj.equals("server") && act.equals("info")){
						// Dropping queued messages and unregistering makes this handler act only
						// once. Messages of other kinds are ignored.
						this.removeCallbacksAndMessages(null);
		        		APIConnection.removeHandler(this);
		        		handleServerMsg(context, object);
					}
					
					break;
				}
			}
		});
		APIConnection.connect();
	}
	
	@SuppressWarnings("unused")
	private static void connectByActivty(final Context context){
		IRequestClient client = RequestClientMgr.getInstance().getRequest();
		RequestParams params =new RequestParams();
		params.put("obj", "server");
		params.put("act", "info");
		Request request = new Request(null, params);
		
		client.post(request,  new ResponseHandler<JSONObject>(){

			@Override
			public void onSucess(Response response) {
				handleServerMsg(context, (JSONObject)response.getData());
			}

			@Override
			public void onFail(Status status) {
				handleServerMsg(context, null);
			}
			
		});
		
	}
	
	/**
	 * A null object posts failure code -1. Otherwise the whole message is saved as a string before
	 * success is posted.
	 */
	private static void handleServerMsg(Context context, JSONObject object){
		if(object == null){
			TalneRio.getInstance().post(new ServerConnectEvent(-1, "服务器连接失败"));
		}
		else{
			String info = object.toString();
			SharePrefHelper.getInstance(context).setPref(ServerConfig.KEY_SERVER_INFO, info);
			TalneRio.getInstance().post(new ServerConnectEvent());
		}
	}
	
	public Server getServerInfo(Context context){
		Server server = null;
		
		JSONObject object = APIConnection.server_info;
		if(object!=null){
			// The live object is parsed as it is, while the saved message is parsed through its
			// server_info member.
			server = Server.praseJson(object, Server.class);
		}
		else{
			try {
				String str = SharePrefHelper.getInstance(context).getPref(KEY_SERVER_INFO, "");
				JSONObject obj = new JSONObject(str);
				
				server = Server.praseJson(obj, "server_info", Server.class);
			} catch (Exception e) {
				// If nothing is stored or it does not parse, an empty Server is returned.
				e.printStackTrace();
				server = new Server();
			}
		}
		
		return server;
	}
}
