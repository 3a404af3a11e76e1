/*
 * One comment on an activity or a work, holding its author, its creation time in seconds and its
 * text, all read-only.
 */
package com.nd.tq.association.ui.activity;

import com.nd.tq.association.core.user.model.User;

/**
 * 活动（作品）评论
 */
public class Comment {

    /** 评论人 */
    private User person;
    /** 评论时间（秒） */
    private int createOn;
    private String content;

    public User getPerson() {
        return person;
    }

    public int getCreateOn() {
        return createOn;
    }

    public String getContent() {
        return content;
    }
}
