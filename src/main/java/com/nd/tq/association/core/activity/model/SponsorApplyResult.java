package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：SponsorApplyResult.java
 *
 * 功能描述   ：申请赞助返回
 */
public class SponsorApplyResult extends BaseResponse {
}
