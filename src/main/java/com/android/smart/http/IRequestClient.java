package com.android.smart.http;

/**
 * Request client contract; each implementation reports through the given ResponseHandler instead
 * of a return value.
 */
public interface IRequestClient {

	/**
	 * 网络请求 Post
	 * @param request 请求参数
	 * @param responseHandler 事件回调
	 */
	public <T> void post(Request request, ResponseHandler<T> responseHandler);
	
	/**
	 * 上传文件
	 * @param request 请求参数
	 * @param responseHandler 事件回调
	 * @param writeFile
	 */
	public <T> void upload(Request request, ResponseHandler<T> responseHandler,boolean writeFile);
	/**
	 * 结束请求
	 * @throws Exception
	 */
	public void stop() throws Exception;
}
