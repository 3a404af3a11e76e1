/*
 * Serializable record of one member registered for an activity: id, real name, avatar fid, phone,
 * profession, school, experience, and whether they signed up through this app. Only id, name and
 * avatar have setters; the other fields have getters only, so this class gives no way to change
 * them after creation.
 */
package com.nd.tq.association.core.activity.model;

import java.io.Serializable;

/**
 * 活动报名成员
 */
public class ActRegMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String realName;
    private String headFid;
    private String phone;
    private String profession;
    private String school;
    private String experience;
    /** 是否通过本应用报名（有个人主页） */
    private boolean fromAPP;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadFid() {
        return headFid;
    }

    public void setHeadFid(String headFid) {
        this.headFid = headFid;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfession() {
        return profession;
    }

    public String getSchool() {
        return school;
    }

    public String getExperience() {
        return experience;
    }

    public boolean isFromAPP() {
        return fromAPP;
    }
}
