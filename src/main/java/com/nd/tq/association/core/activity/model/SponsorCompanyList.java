/*
 * Response carrying a list of SponsorCompany beside the envelope fields. Unlike ActTypeList, the
 * list starts null, so check it before iterating.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.BaseResponse;

import java.util.List;

/**
 * 文件               ：SponsorCompanyList.java
 *
 * 功能描述   ：赞助商列表返回
 */
public class SponsorCompanyList extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    private List<SponsorCompany> list;

    public List<SponsorCompany> getList() {
        return list;
    }

    public void setList(List<SponsorCompany> list) {
        this.list = list;
    }
    
    
}
