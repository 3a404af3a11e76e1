/*
 * Response model that extends BaseResponse with a list of TopListBean entries, exposed through a
 * plain getter and setter.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;

public class TopListResponse extends BaseResponse {

    private static final long serialVersionUID = -3345860001236351752L;

    ArrayList<TopListBean> list;

    public ArrayList<TopListBean> getList() {
        return list;
    }

    public void setList(ArrayList<TopListBean> list) {
        this.list = list;
    }
}
