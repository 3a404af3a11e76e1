/*
 * Mutable parameters for registering for an activity: the activity id, the applicant's id, name
 * and phone, a school and past experience. Nothing is checked here. Every field is null until its
 * setter is called, so the caller must fill each one it needs before sending.
 */
package com.nd.tq.association.ui.activity.publish;

/**
 * 活动报名请求参数
 */
public class ActApplyRequest {

    /**
     * Id of the activity being applied for. person_id, declared below, holds the applicant.
     */
    private String actId;
    private String person_id;
    private String name;
    private String phone;
    /** 专业（填学校名） */
    private String profession;
    /** 经历 */
    private String describe;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
