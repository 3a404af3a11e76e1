package com.android.smart.http;

/**
 * 服务端返回结果接口
 * 
 */
public interface IResponse{

	<T> T getData() throws Exception; 
}
