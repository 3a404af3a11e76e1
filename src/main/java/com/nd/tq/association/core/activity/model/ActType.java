/*
 * Serializable activity type label with an id, a display name and an image, exposed through
 * getters only.
 */
package com.nd.tq.association.core.activity.model;

import java.io.Serializable;

/**
 * 活动类型（标签）
 */
public class ActType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String labelName;
    private String labelImage;

    public String get_id() {
        return _id;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelImage() {
        return labelImage;
    }
}
