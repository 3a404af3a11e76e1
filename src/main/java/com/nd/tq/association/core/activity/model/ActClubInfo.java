/*
 * Serializable summary of the club that owns an activity, giving its image and title through
 * getters only.
 */
package com.nd.tq.association.core.activity.model;

import java.io.Serializable;

/**
 * 活动所属社团的简要信息
 */
public class ActClubInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
