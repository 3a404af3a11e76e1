package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

/**
 * 文件               ：PassResult.java
 */
public class PassResult extends BaseResponse {
    
}
