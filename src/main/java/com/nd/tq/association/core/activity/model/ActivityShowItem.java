/*
 * Serializable entry submitted to an online activity: author, creation time, text, image file ids,
 * comment and like counts, and a liked flag, all read through getters.
 */
package com.nd.tq.association.core.activity.model;

import com.nd.tq.association.core.user.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 线上活动作品
 */
public class ActivityShowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    /** 作者 */
    private User person;
    /** 发布时间（秒） */
    private long createOn;
    private String content;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when nothing
     * replaces it.
     */
    private List<String> image_fids = new ArrayList<String>();
    private int comment_count;
    private int favour_count;
    private boolean is_favour;

    public String get_id() {
        return _id;
    }

    public User getPerson() {
        return person;
    }

    public long getCreateOn() {
        return createOn;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImage_fids() {
        return image_fids;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getFavour_count() {
        return favour_count;
    }

    public boolean is_favour() {
        return is_favour;
    }
}
