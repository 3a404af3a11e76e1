/*
 * Holds the string codes for activity state and sponsorship application state, plus the int values
 * for cancelling or setting a recommendation, which are compared against or sent as server values.
 */
package com.nd.tq.association.constant;

/**
 * 文件               ：ApiCode.java
 *
 * 功能描述   ：api code 列表
 */
public class ApiCode {

    /**
     * 活动状态
     */
    public static final String ACT_STATUS_PASS = "runing";
    public static final String ACT_STATUS_APPLY_AND_END = "apply_end";
    public static final String ACT_STATUS_APPLY = "apply";
    public static final String ACT_STATUS_END = "end";
    /**
     * 活动赞助申请状态： 未申请；申请中；审核未通过；审核通过
     */
    public static final String ACT_SPONSOR_STATUS_UNPPLY = "unapply";
    /**
     * The text "apply" is used both here and by ACT_STATUS_APPLY, so a bare value cannot show
     * which set it came from. Interpret it by the field it was read from.
     */
    public static final String ACT_SPONSOR_STATUS_APPLY = "apply";
    public static final String ACT_SPONSOR_STATUS_FAIL = "failed";
    public static final String ACT_SPONSOR_STATUS_PASS = "success";
    /**
     * 取消设置推荐
     */
    public static final int ACT_RECOMMEND_CANCEL = 0;
    
    /**
     * 设置推荐
     */
    public static final int ACT_RECOMMEND_SET = 1;
    
}
