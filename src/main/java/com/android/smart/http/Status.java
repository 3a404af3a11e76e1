/*
 * Carries a request outcome code and turns it into a user-facing message. getMsg works in one of
 * three ways. With no Context and no message, it stores and returns a fixed fallback text. With no
 * Context, it returns the message it was given. With a Context, it looks up a string resource for
 * the code, overriding any message that was set.
 */
package com.android.smart.http;

import android.content.Context;
import android.text.TextUtils;

import com.smart.android.R;

/**
 * Http请求状态
 * 
 */
public class Status{

	public final static int STATUS_OK = 0;//成功
	public final static int STATUS_NETWORK_ERROR = 1;//网络不给力
	public final static int STATUS_CONNECT_SERVER_ERROR = 2;// 连接服务器错误
	public final static int STATUS_DATA_ERROR = 3;//数据格式错误，或者服务器运行时异常
	
	private int status;
	private String msg;
	private Context context;

	public Status(Context context, int status) {
		this.status = status;
		this.context = context;
	}

	public Status(int status,String msg){
		this.status = status;
		this.msg = msg;
	}
	public Status(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setMsg(String message){
		this.msg = message;
	}
	
	public String getMsg() {
		if (context == null && TextUtils.isEmpty(msg)) {
			msg = "数据请求失败,请稍候再试";
			return msg;
		} else if(context == null){
			return msg;
		}else {
			// Unknown codes share the resource used for STATUS_CONNECT_SERVER_ERROR, and the
			// looked-up text is also stored in msg.
			switch (status) {
			case STATUS_OK:
				msg = context.getResources().getString(R.string.http_ok);
				break;
			case STATUS_NETWORK_ERROR:
				msg = context.getResources().getString(
						R.string.http_network_error);
				break;
			case STATUS_CONNECT_SERVER_ERROR:
				msg = context.getResources().getString(
						R.string.http_other_error);
				break;
			case STATUS_DATA_ERROR:
				msg = context.getResources().getString(
						R.string.http_data_error);
				break;

			default:
				msg = context.getResources().getString(
						R.string.http_other_error);
				break;
			}
			return msg;
		}

	}
}
