/*
 * Response wrapper holding the list of clubs the user created; the list is null until filled.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 我创建的社团列表返回对象
 */
public class ClubList extends BaseResponse {

    private List<ClubItem> list;

    public List<ClubItem> getList() {
        return list;
    }
}
