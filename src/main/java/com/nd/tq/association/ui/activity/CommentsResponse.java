/*
 * Response to a comment-list request. comments starts as an empty list rather than null. isAct and
 * isActShow check the inherited obj field to tell activity comments from work comments.
 */
package com.nd.tq.association.ui.activity;

import com.nd.tq.association.core.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表返回对象，obj 区分活动评论(comment)与作品评论(eventShowComment)
 */
public class CommentsResponse extends BaseResponse {

    private List<Comment> comments = new ArrayList<Comment>();

    public List<Comment> getComments() {
        return comments;
    }

    public boolean isAct() {
        return "comment".equals(obj);
    }

    public boolean isActShow() {
        return "eventShowComment".equals(obj);
    }
}
