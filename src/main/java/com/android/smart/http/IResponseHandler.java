/*
 * Declares the callbacks a client uses to report progress, a successful Response, a failing
 * Status, or a thrown exception.
 */
package com.android.smart.http;

/**回调方法接口
 */
public interface IResponseHandler {

	/**
	 * 表示http请求正式处理开始
	 */
	public void onProgress(long current, long count);
	
	/**
	 * 表示http正常完成
	 */
	public void onSucess(Response response);
	
	
	
	/**
	 * 表示http请求没有处理成功
	 */
	public void onFail(Status status);
	
	
	public void onThrowable(Throwable t);
}
