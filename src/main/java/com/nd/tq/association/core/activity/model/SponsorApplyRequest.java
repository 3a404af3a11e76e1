/*
 * Plain holder of seven String fields for a sponsorship application: activity id, contact,
 * advertising plan, member count, expected effect and amount. Unlike the reply types it does not
 * extend BaseResponse, so it has no envelope fields or isError.
 */
package com.nd.tq.association.core.activity.model;

/**
 * 文件               ：SponsorApplyRequest.java
 */
public class SponsorApplyRequest {

    /** 活动id*/
    private String actId;
    /** 联系人*/
    private String contactName;
    /** 联系方式*/
    private String contactPhone;
    /** 广告方案*/
    private String advertiseScheme;
    /** 参赛会员数*/
    private String peopleNum;
    /** 效果预期*/
    private String expect;
    /** 赞助提议金额*/
    private String amount;
    /**
     * Each setter stores the value as given, with no parsing or checks. Numeric fields such as
     * peopleNum and amount stay text, for example "500", until a caller converts them.
     */
    public String getActId() {
        return actId;
    }
    public void setActId(String actId) {
        this.actId = actId;
    }
    public String getContactName() {
        return contactName;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public String getContactPhone() {
        return contactPhone;
    }
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
    public String getAdvertiseScheme() {
        return advertiseScheme;
    }
    public void setAdvertiseScheme(String advertiseScheme) {
        this.advertiseScheme = advertiseScheme;
    }
    public String getPeopleNum() {
        return peopleNum;
    }
    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }
    public String getExpect() {
        return expect;
    }
    public void setExpect(String expect) {
        this.expect = expect;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    
    
}
