/*
 * Sends form POSTs and multipart uploads through AQuery, which this class extends, and turns each
 * AjaxStatus into a Response or Status for the caller's ResponseHandler. Every request builds its
 * callback with createAjaxCallback. That method first attaches the cookies kept in
 * PersistentCookieStore and, when a config is present, sets the user agent. The callback it builds
 * then saves any cookies the server returns. The static cookie list is shared by all instances.
 */
package com.android.smart.http.aquery;

import android.content.Context;

import com.android.smart.http.HttpConfig;
import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Aquery网络请求框架
 * 
 */
public class AqueryRequestClient extends AQuery implements IRequestClient {
	private String contentHeader = "application/x-www-form-urlencoded";

	private static List<Cookie> cookiesList;
	private HttpConfig config;

	public AqueryRequestClient(Context context) {
		this(context, null);
	}

	public AqueryRequestClient(Context context, HttpConfig config) {
		super(context);
		this.config = config;
	}

	@Override
	public <T> void post(Request request, final ResponseHandler<T> handler) {
		// The handler's type tells AQuery how to convert the body, and the same type reaches
		// onSucess through the callback.
		Class<T> outCla = handler.getType();

		try {
			ajax(createAjaxCallback(outCla, handler).url(request.getUrl()).type(outCla).method(METHOD_POST)
					.header("Content-Type", contentHeader).param(POST_ENTITY, request.getParams().getEntity()));
		} catch (IOException e) {
			if(handler != null){
				handler.onThrowable(e);
			}
			e.printStackTrace();
		}
	}

	@Override
	public <T> void upload(Request request, final ResponseHandler<T> handler,
			boolean isAsync) {
		Class<T> outCla = handler.getType();
		AqueryRequestBuilder requestBuilder = new AqueryRequestBuilder();
		try {
			Map<String, Object> mParams = requestBuilder
					.getParamsForUploadFile(request.getParams());
			// Any exception while building the parameter map or starting the call goes to
			// onThrowable rather than onFail.
			ajax(request.getUrl(), mParams, outCla,
					createAjaxCallback(outCla, handler));
		} catch (Exception e) {
			if(handler != null){
				handler.onThrowable(e);
			}
			e.printStackTrace();
		}

	}
	
	/**
	 * 自定义回调
	 * @param outCla
	 * @param handler
	 * @return
	 */
	private <T> AjaxCallback<T> createAjaxCallback(final Class<T> outCla, final ResponseHandler<T> handler){
		AjaxCallback<T> cb = new AjaxCallback<T>() { // 生成Response给调用端

			@Override
			public void callback(String url, T t,
					AjaxStatus ajaxStatus) {
				// Cookies in a reply replace the shared list and are added to the persistent
				// store, so the next callback built sends them.
				if (ajaxStatus.getCookies() != null
						&& ajaxStatus.getCookies().size() > 0) {
					// 保存Cookie 持久化
					AqueryRequestClient.cookiesList = ajaxStatus
							.getCookies();
					PersistentCookieStore myCookieStore = PersistentCookieStore
							.getInstance(getContext());
					for (Cookie cookie : AqueryRequestClient.cookiesList) {
						myCookieStore.addCookie(cookie);
					}
				}
				// Only code 200 counts as success. AQuery's NETWORK_ERROR maps to a network
				// status, and every other code, such as 404 or 500, maps to a data error.
				if (ajaxStatus.getCode() == HttpURLConnection.HTTP_OK) {// 服务器返回码为200
					Response response = new Response();
					response.setData(t);
					if(handler != null){
						handler.onSucess(response);
					}
				} else if (ajaxStatus.getCode() == AjaxStatus.NETWORK_ERROR) {
					if(handler != null){
						handler.onFail(new Status(getContext(),
								Status.STATUS_NETWORK_ERROR));
					}
				} else {
					if(handler != null){
						handler.onFail(new Status(getContext(),
								Status.STATUS_DATA_ERROR));
					}
				}
			}
			
		};
		PersistentCookieStore myCookieStore = PersistentCookieStore.getInstance(getContext());
		cookiesList = myCookieStore.getCookies();
		if(cookiesList!=null && cookiesList.size() > 0){// 加入Cookie 
			for (Cookie cookie : cookiesList) {
				cb.cookie(cookie.getName(), cookie.getValue());
			}
		}
		if (config != null) {
			// setAgent is static on AbstractAjaxCallback, so the agent applies to callbacks made
			// afterwards, not just this one.
			AbstractAjaxCallback.setAgent(config.getUserAgent());
		}
		return cb;

	}

	@Override
	public void stop() {
		dismiss();
		ajaxCancel();
	}

}
