/*
 * Sponsoring company summary with logo, name, sponsored-activity count and total amount; unlike
 * the activity models, it is not Serializable.
 */
package com.nd.tq.association.core.activity.model;

/**
 * 赞助企业
 */
public class SponsorCompany {

    private String logo;
    private String name;
    /** 已赞助活动数 */
    private int event_count;
    /** 赞助总金额 */
    private String amount_sum;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getEvent_count() {
        return event_count;
    }

    public String getAmount_sum() {
        return amount_sum;
    }
}
