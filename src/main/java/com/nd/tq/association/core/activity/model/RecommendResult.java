/*
 * Response to setting or clearing a recommendation; the flag defaults to cancel, so a reply
 * without it reads as not set.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.constant.ApiCode;
import com.nd.tq.association.core.BaseResponse;

/**
 * 设置/取消推荐返回对象
 */
public class RecommendResult extends BaseResponse {

    /** 服务器回传的推荐标志：1 设置推荐，0 取消推荐 */
    private int is_recommend = ApiCode.ACT_RECOMMEND_CANCEL;

    public boolean isSet() {
        return is_recommend == ApiCode.ACT_RECOMMEND_SET;
    }
}
