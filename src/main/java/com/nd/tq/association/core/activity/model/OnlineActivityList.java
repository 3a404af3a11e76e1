/*
 * Response wrapper for online activities that reuses ActivityItem for each entry; the list stays
 * null until filled.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 线上活动列表返回对象
 */
public class OnlineActivityList extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }
}
