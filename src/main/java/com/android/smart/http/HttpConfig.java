/*
 * Holds the user agent that the AQuery client sets and the WebSocket URL that the API client falls
 * back to.
 */
package com.android.smart.http;

public class HttpConfig {
	private String userAgent;//用户代理
	private String wsUrl;
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public String getWsUrl() {
		return wsUrl;
	}
	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}
	
}
