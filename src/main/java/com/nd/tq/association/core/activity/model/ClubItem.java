/*
 * Serializable club the user can publish activities under, holding only its id and title.
 */
package com.nd.tq.association.core.activity.model;

import java.io.Serializable;

/**
 * 可发布活动的社团
 */
public class ClubItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String title;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }
}
