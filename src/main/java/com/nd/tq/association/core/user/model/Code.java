/*
 * Response model for a verification-code request, adding a status string to what BaseResponse
 * already carries.
 */
package com.nd.tq.association.core.user.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 获取验证码(及发送消息)返回的model
 */
public class Code extends BaseResponse {

    private static final long serialVersionUID = 2745310873624130172L;

    private String status;

    public String getStatus() {
        return status;
    }
}
