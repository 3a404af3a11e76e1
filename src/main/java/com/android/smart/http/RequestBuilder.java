package com.android.smart.http;

import java.util.Map;

/** 
 * 构造请求器
 * 
 */
public interface RequestBuilder {
	
	/**
	 * 获取文件请求获取所有对应判断
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getParamsForUploadFile(RequestParams params) throws Exception;
}
