/*
 * Response to posting a comment, carrying the new Comment. isAct and isActShow compare the
 * inherited obj field to tell which kind was posted, and both are false for any other value.
 */
package com.nd.tq.association.ui.activity;

import com.nd.tq.association.core.BaseResponse;

/**
 * 发表评论返回对象，obj 区分活动评论(comment)与作品评论(eventShowComment)
 */
public class CommentUploadResponse extends BaseResponse {

    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public boolean isAct() {
        return "comment".equals(obj);
    }

    public boolean isActShow() {
        return "eventShowComment".equals(obj);
    }
}
