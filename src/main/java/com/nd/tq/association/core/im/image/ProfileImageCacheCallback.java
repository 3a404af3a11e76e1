package com.nd.tq.association.core.im.image;

import android.graphics.Bitmap;

/**
 * 头像图片异步加载完成后的回调
 */
public interface ProfileImageCacheCallback {
    /**
     * 异步回调，刷新图片
     * 
     * @param url
     * @param bitmap
     */
    public void refresh(String url, Bitmap bitmap);
}
