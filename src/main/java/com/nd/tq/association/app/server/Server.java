/*
 * Serializable holder for server addresses. ServerConfig fills it from server-info JSON through
 * BaseResponse.praseJson, and callers read it through plain getters and setters.
 */
package com.nd.tq.association.app.server;

import com.nd.tq.association.core.BaseResponse;

/**
 * 服务器信息
 * <p>
 */
public class Server extends BaseResponse{
	/**
	 * Fixed so serialized Server objects stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String upload_to;//上传地址
	private String download_path;//下载地址
	private String apk_url;//客户端下载连接
	private String proj;

	public String getUpload_to() {
		return upload_to;
	}

	public void setUpload_to(String upload_to) {
		this.upload_to = upload_to;
	}

	public String getDownload_path() {
		return download_path;
	}

	public void setDownload_path(String download_path) {
		this.download_path = download_path;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getProj() {
		return proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}
}
