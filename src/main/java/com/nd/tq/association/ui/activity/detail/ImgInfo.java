/*
 * One image in an activity album, holding only its URL.
 */
package com.nd.tq.association.ui.activity.detail;

/**
 * 活动相册图片
 */
public class ImgInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
