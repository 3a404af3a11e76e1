/*
 * Adds only a status string to BaseResponse, read through getStatus.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

/**
 * 只带状态的返回, 成功为 "success"
 */
public class SuccessResponse extends BaseResponse {

	private static final long serialVersionUID = 1862593402447371519L;
	private String status;

	public String getStatus() {
		return status;
	}
}
