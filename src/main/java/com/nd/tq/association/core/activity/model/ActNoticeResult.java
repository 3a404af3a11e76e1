package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：ActNoticeResult.java
 *
 * 功能描述   ：添加活动通知返回对象
 */
public class ActNoticeResult extends BaseResponse {
}
