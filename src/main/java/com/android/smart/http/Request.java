/*
 * Holds one request: target url, parameters and, for uploads, a local file path. Only the
 * three-argument constructor sets the path; otherwise getFilePath returns null.
 */
package com.android.smart.http;

/**
 * 一次请求：地址(WebSocket请求为null)、参数，上传时还有本地文件路径
 */
public class Request {

	private String url;
	private RequestParams params;
	private String filePath;

	public Request(String url, RequestParams params) {
		this.url = url;
		this.params = params;
	}

	public Request(String url, RequestParams params, String filePath) {
		this(url, params);
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}

	public String getFilePath() {
		return filePath;
	}
}
