/*
 * Serializable group entry for the personal center. It holds only an image value, read through a
 * getter.
 */
package com.nd.tq.association.core.user.model;

import java.io.Serializable;

/**
 * 个人中心的社团
 */
public class Groups implements Serializable {

    private static final long serialVersionUID = -6049816937126519432L;

    private String image;

    public String getImage() {
        return image;
    }
}
