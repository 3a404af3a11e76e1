/*
 * An ImageView that loads pictures from a URL through the shared Universal Image Loader instance
 * and ties its enabled state to how the load ends. The simpler overloads funnel into the
 * four-argument asyncLoadImage, which builds display options from a placeholder drawable id and
 * wraps any listener the caller supplies. The view is disabled when loading starts, fails or is
 * cancelled, and is enabled again only when loading completes, so clicks stay off until a bitmap
 * has arrived. In each callback the view changes its own state first and only then forwards the
 * event to the caller's listener.
 */
package com.nd.tq.association.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.util.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 自定义ImageView
 *
 */
public class HiImageView extends ImageView {
    private int imageId = R.drawable.empty_icon;

    public HiImageView(Context context) {
        super(context);
    }

    public HiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 异步加载图片
     * @param url
     */
    public void asyncLoadImage(String url) {
        // Uses the empty_icon drawable as the placeholder id that is passed on to ImageOptions.
        asyncLoadImage(url, R.drawable.empty_icon);
    }

    /**
     * 异步加载图片
     * @param url
     * @param defultId  默认图片id
     */
    public void asyncLoadImage(String url, int defultId) {
        // The wrapper in the four-argument overload already makes these same setEnabled calls, and
        // this listener then repeats them; no progress listener is supplied.
        asyncLoadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                // 禁用按钮
                setEnabled(false);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                // 加载失败时，禁用按钮
                setEnabled(false);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                setEnabled(true);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                setEnabled(false);
            }
        }, null, defultId);
    }

    /**
     * 异步加载图片
     * @param url
     * @param listener  图片加载监听
     * @param progressListener 图片加载进度监听
     * @param defultId  默认图片id
     */
    public void asyncLoadImage(String url, final ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener, int defultId) {
        // Uses the library's singleton loader with this view as the display target, and
        // ImageOptions.getOptions(defultId) supplies the display options for that placeholder id.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, this,
                ImageOptions.getOptions(defultId), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        // 禁用按钮
                        setEnabled(false);
                        // A null listener is allowed: each callback checks it before forwarding
                        // the event.
                        if (listener != null) {
                            listener.onLoadingStarted(uri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        // 加载失败时，禁用按钮
                        setEnabled(false);
                        if (listener != null) {
                            listener.onLoadingFailed(uri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        // Only the completion callback re-enables the view, while the start,
                        // failure and cancel callbacks leave it disabled.
                        setEnabled(true);
                        if (listener != null) {
                            listener.onLoadingComplete(uri, view, bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        setEnabled(false);
                        if (listener != null) {
                            listener.onLoadingCancelled(uri, view);
                        }
                    }
                }, progressListener);
    }
}
