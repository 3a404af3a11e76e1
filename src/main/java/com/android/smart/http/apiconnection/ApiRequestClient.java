/*
 * Sends JSON requests over the static APIConnection, routes each reply back to the caller's
 * ResponseHandler, and uploads files through UploadFileMgr. Each post creates its own Handler and
 * registers it with APIConnection. In two weak maps it records the callback and a key built from
 * the request's obj and act fields. When a response message arrives on a Handler, its key is
 * recomputed from the reply, and only a match completes the request, after which the Handler is
 * unregistered. stop clears pending uploads, queued messages and both maps.
 */
package com.android.smart.http.apiconnection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.smart.http.HttpConfig;
import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.netstate.NetWorkUtil;
import com.jalnelia.sdk.APIConnection;

import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * WebSocket网络请求框架
 * 
 */
public class ApiRequestClient implements IRequestClient {

	protected Context context;
	protected HttpConfig config;

	public ApiRequestClient(Context context) {
		this(context, null);
	}

	public ApiRequestClient(Context context, HttpConfig config) {
		super();
		this.context = context;
		this.config = config;
		init();
	}

	/**
	 * Called from the constructor; the null checks keep an existing map, so calling init again
	 * does not drop tracked requests.
	 */
	protected void init() {
		if (responseHandlers == null) {
			responseHandlers = new WeakHashMap<Handler, ResponseHandler<?>>();
		}
		if (requestKeys == null) {
			requestKeys = new WeakHashMap<Handler, String>();
		}
	}

	/**
	 * Weak keys let an entry vanish once its Handler is otherwise unreachable; post, removeHandler
	 * and stop keep both maps holding the same Handlers.
	 */
	protected WeakHashMap<Handler, ResponseHandler<?>> responseHandlers;
	protected WeakHashMap<Handler, String> requestKeys;

	@Override
	public <T> void post(Request request, ResponseHandler<T> responseHandler) {
		if(!NetWorkUtil.isNetworkConnected(context)){
			responseHandler.onFail(new Status(context, Status.STATUS_NETWORK_ERROR));//网络未连接
		}else{
			// The no-argument Handler binds to the calling thread's Looper, so post must run on a
			// thread that has one, and replies are handled there.
			final Handler handler = createHandler();
			responseHandlers.put(handler, responseHandler);
			// Example: a request JSON with obj "user" and act "login" stores the key "userlogin",
			// and the reply must carry the same pair to be matched.
			requestKeys.put(handler, getKey(request.getParams().getJson()));
			APIConnection.registerHandler(handler);
			// Fills the shared static URL only while it is empty, so a later client's config does
			// not replace a URL already set.
			if(TextUtils.isEmpty(APIConnection.wsURL) && config != null){
				APIConnection.wsURL = config.getWsUrl();
			}
			boolean isSend = APIConnection.send(request.getParams().getJson());
			// On a failed send the Handler is unregistered before onFail, so no late reply can
			// reach this callback.
			if(!isSend){//如果发送失败
				removeHandler(handler);
				responseHandler.onFail(new Status(context, Status.STATUS_CONNECT_SERVER_ERROR));//发生地和服务器链接失败
			}
		}
	}

	@Override
	public <T> void upload(Request request,
			final ResponseHandler<T> handler, boolean isAsync) {
		if(!NetWorkUtil.isNetworkConnected(context)){
			handler.onFail(new Status(context, Status.STATUS_NETWORK_ERROR));//网络未连接
		}else{
			String path = request.getFilePath();
			UploadFileMgr.getInstance().init();
			UploadFileMgr.getInstance().uploadFile(request, path, new UploadFileMgr.UpLoadListener() {

				@Override
				public void onCompleted(JSONObject jsonObject) {
					// A null result is reported as a data error; Looper.prepare gives the
					// callback's thread a Looper before onFail runs.
					if(jsonObject == null){
						Looper.prepare();
						handler.onFail(new Status(context, Status.STATUS_DATA_ERROR));
					}else{
						try {
							Response response = new Response();
							Class<String> outCla = String.class;
							// Handlers typed as String receive the reply text, and any other type
							// receives the JSONObject itself.
							if (outCla.equals(handler.getType())){
								response.setData(jsonObject.toString());
							}else{
								response.setData(jsonObject);
							}
							handler.onSucess(response);
						} catch (Exception e) {
							Looper.prepare();
							handler.onFail(new Status(context, Status.STATUS_DATA_ERROR));
							e.printStackTrace();
						}
					}
				}
			},isAsync);
		}
	}

	@Override
	public void stop() throws Exception {
		UploadFileMgr.getInstance().clear();
		if (responseHandlers != null) {
			// Drops queued messages on every tracked Handler before forgetting them, so no reply
			// is dispatched after stop.
			for (Handler handler : responseHandlers.keySet()) {
				handler.removeMessages(APIConnection.responseProperty);
				handler.removeMessages(APIConnection.stateProperty);
				handler.removeCallbacksAndMessages(null);
			}
			responseHandlers.clear();
		}
		if (requestKeys != null) {
			requestKeys.clear();
		}
	}

	/**
	 * 实例化Handler
	 * 
	 * @return
	 */
	protected <T> Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// stateProperty: 连接状态变化, responseProperty: 收到数据
				switch (msg.what) {
				case APIConnection.stateProperty:
					ApiRequestClient.this.handleStateMsg(this, msg);
					break;
				case APIConnection.responseProperty:
					ApiRequestClient.this.handleResponseMsg(this, msg);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 处理数据反馈
	 * 
	 * @param handler
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	protected <T> void handleResponseMsg(Handler handler, Message msg) {
		// Ignores messages for Handlers that are no longer tracked, for example after
		// removeHandler or stop.
		if (requestKeys != null && responseHandlers != null && requestKeys.size()>0
				&& responseHandlers.size()>0 && responseHandlers.containsKey(handler)) {
			ResponseHandler<T> responseHandler = (ResponseHandler<T>) responseHandlers
					.get(handler);
			JSONObject result = (JSONObject) msg.obj;
			String key = getKey(result);
			// A reply whose key is empty or differs from the stored one is ignored, and the
			// Handler stays registered for its own reply. If both obj and act are missing, the key
			// is empty and never matches.
			if (!TextUtils.isEmpty(key)
					&& !TextUtils.isEmpty(requestKeys.get(handler))
					&& requestKeys.get(handler).equals(key)) {
				try {
					// Unregisters before calling back, so a second matching reply on this Handler
					// fails the containsKey check and is dropped.
					removeHandler(handler);
					Response response = new Response();
					Class<String> outCla = String.class;
					if (outCla.equals(responseHandler.getType())) {
						String data = result.toString();
						response.setData(data);
					} else {
						response.setData(result);
					}
					responseHandler.onSucess(response);
				} catch (Exception e) {
					responseHandler.onFail(new Status(context, Status.STATUS_DATA_ERROR));
				}
			}
		}
	}

	/**
	 * 处理连接状态
	 * 
	 * @param handler
	 * @param msg
	 */
	protected <T> void handleStateMsg(Handler handler, Message msg) {
	}

	/**
	 * 移除handler及其对应的请求记录
	 * 
	 * @param handler
	 */
	protected void removeHandler(Handler handler) {
		handler.removeMessages(APIConnection.responseProperty);
		handler.removeMessages(APIConnection.stateProperty);
		handler.removeCallbacksAndMessages(null);
		responseHandlers.remove(handler);
		requestKeys.remove(handler);
		APIConnection.removeHandler(handler);
	}

	/**
	 * 获取数据关键key
	 * 
	 * @param jsonObj
	 * @return
	 */
	protected String getKey(JSONObject jsonObj) {
		try {
			// optString yields an empty string for a missing field, so obj "a" with no act gives
			// the key "a".
			String obj = jsonObj.optString("obj");
			String act = jsonObj.optString("act");
			return obj + act;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
