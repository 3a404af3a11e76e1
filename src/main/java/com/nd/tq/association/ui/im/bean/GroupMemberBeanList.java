/*
 * Server response that extends BaseResponse with a list of group members; the list starts empty,
 * so getList is non-null until setList replaces it, possibly with null.
 */
package com.nd.tq.association.ui.im.bean;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberBeanList extends BaseResponse {
    public GroupMemberBeanList() {
        super();
    }

    private List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();

    public List<GroupMemberBean> getList() {
        return list;
    }

    public void setList(List<GroupMemberBean> list) {
        this.list = list;
    }

}
