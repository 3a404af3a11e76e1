/*
 * Carries the payload as an Object; getData casts it unchecked to the caller's expected type.
 */
package com.android.smart.http;

/**
 * 服务端返回结果：JSONObject，或按回调类型为String
 */
public class Response implements IResponse {

	private Object data;

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getData() {
		return (T) data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
