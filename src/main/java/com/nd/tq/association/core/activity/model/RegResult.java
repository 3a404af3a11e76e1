package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 活动报名返回对象
 */
public class RegResult extends BaseResponse {
}
