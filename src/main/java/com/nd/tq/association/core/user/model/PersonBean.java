/*
 * Read-only serializable profile for the personal center. It has text fields such as nick, gender,
 * college and birthplace, plus four integer counters for events and groups. There are no setters,
 * so the values must be filled in by a mechanism other than these methods. Dates such as enrollOn
 * and birthOn are kept here as Strings, unlike the millisecond long in Register.
 */
package com.nd.tq.association.core.user.model;

import java.io.Serializable;

/**
 * 个人中心的个人信息
 */
public class PersonBean implements Serializable {

    private static final long serialVersionUID = 4310569912738126841L;

    private String _id;

    private String headFid;

    private String nick;

    private String realName;

    private String gender;

    private String introduce;

    private String college;

    private String enrollOn;

    private String birthPlace;

    private String birthOn;

    private String constellation;

    /**
     * The four counters are primitive ints, so they read 0 when never set, not null.
     */
    private int event_count;

    private int online_event_count;

    private int create_group_count;

    private int join_group_count;

    public String get_id() {
        return _id;
    }

    public String getHeadFid() {
        return headFid;
    }

    public String getNick() {
        return nick;
    }

    public String getRealName() {
        return realName;
    }

    public String getGender() {
        return gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCollege() {
        return college;
    }

    public String getEnrollOn() {
        return enrollOn;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getBirthOn() {
        return birthOn;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getEvent_count() {
        return event_count;
    }

    public int getOnline_event_count() {
        return online_event_count;
    }

    public int getCreate_group_count() {
        return create_group_count;
    }

    public int getJoin_group_count() {
        return join_group_count;
    }
}
