/*
 * Response carrying a list of ActType beside the envelope fields.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件               ：ActTypeList.java
 */
public class ActTypeList extends BaseResponse {
    
    /**
     * Starts as an empty ArrayList, so getList returns non-null unless setList(null) is called.
     */
    private List<ActType> list = new ArrayList<ActType>();
    
    public List<ActType> getList() {
        return list;
    }

    public void setList(List<ActType> list) {
        this.list = list;
    }
    
}
