/*
 * Gives profile images to callers straight from ImageManager when cached, or queues their URLs for
 * a background fetch. The fetch runs on a single worker thread. A bounded URL queue feeds that
 * worker, which posts each result to a Handler. The Handler looks up the callback registered for
 * the URL, removes it, and calls refresh. The worker ends after the queue stays empty for 100 ms,
 * and doGetImage starts a new one when needed. URLs whose fetch threw an exception go into
 * errorImageSet, and isDefaultAvatar then treats them as default avatars.
 */
package com.nd.tq.association.core.im.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.tq.association.app.AssnApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ProfileImageCacheManager {

    private static final String TAG = "ProfileImageCacheManager";
    /**
     * Built from the application context, so it does not hold an activity context.
     */
    private ImageManager mImageManager = new ImageManager(
            AssnApplication.getContext());
    /**
     * 需要下载的图片的URL队列
     */
    private BlockingQueue<String> mUrlList = new ArrayBlockingQueue<String>(15);
    /**
     * URL和回调的关联Map
     */
    private HashMap<String, ProfileImageCacheCallback> mCallbackMap = new HashMap<String, ProfileImageCacheCallback>();

    /**
     * URLs whose fetch failed. An entry stays until removeErrorUrl or clear, and while it stays,
     * isDefaultAvatar returns true for that URL.
     */
    private Set<String> errorImageSet = new HashSet<String>();

    /**
     * Task
     */
    private GetImageTask mTask = new GetImageTask();

    private final static String defaultAvatar = "1291082787";
    public static final int HANDLER_MESSAGE_ID = 1; // 传递bitmap的message

    public static final String EXTRA_IMAGE_URL = "extra_image_url"; // relateurl
    // 传递bitmap的message中
    public static final String EXTRA_BITMAP = "extra_bitmap"; // bitmap
    public static final String TOGRAY = "togray";

    /**
     * The URL the worker is fetching right now. The worker thread writes it and isDownLoading
     * reads it, so a URL already taken off the queue still counts as downloading.
     */
    String url;

    /**
     * Created with the no-arg constructor, so it is bound to the looper of the thread that builds
     * this manager, and refresh runs on that thread. The callback is removed before refresh is
     * called, so each registration fires at most once.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MESSAGE_ID: {
                Bundle bundle = msg.getData();
                String url = bundle.getString(EXTRA_IMAGE_URL);// 获取relateurl
                Bitmap bitmap = (Bitmap) bundle.getParcelable(EXTRA_BITMAP);// 获取bitmap
                ProfileImageCacheCallback callback = mCallbackMap.get(url);// 获取该图片的回调
                mCallbackMap.remove(url);
                if (callback != null) {
                    callback.refresh(url, bitmap);
                }
            }
                break;

            default:
                break;
            }
        }
    };

    /**
     * 获取bitmap
     * 
     * @param url
     *            图片的URL
     * @param callback
     *            回调
     * @return 当返回有效的bitmap的时候，不会执行callback的refresh。
     */
    public Bitmap get(String url, ProfileImageCacheCallback callback) {
        // A cache hit returns the bitmap without calling the callback. A miss registers the
        // callback, replacing any earlier one for the same URL, so only the latest caller is
        // refreshed. It then queues the URL and returns the default avatar.
        Bitmap bitmap = null;
        if (mImageManager.isContains(url)) {
            bitmap = mImageManager.get(url, true);
        }
        if (bitmap == null) {
            // 添加到下载队列中
            mCallbackMap.put(url, callback);
            doGetImage(url);
            bitmap = ImageCache.mDefaultBitmap; // 下载完成前先返回默认头像
        }
        return bitmap;

    }

    /**
     * 判断图片是否正在下载
     * 
     * @param url
     * @return 如果正在下载，返回true；否则返回false
     */
    public boolean isDownLoading(String url) {
        // True when url is the one being fetched now or is still waiting in the queue. A null url
        // always gives false.
        if (url != null
                && (((this.url != null && this.url.equals(url)) || mUrlList
                        .contains(url)))) {
            return true;
        }
        return false;
    }

    /**
     * 获取bitmap
     * 
     * @param url
     *            图片的URL
     * @param callback
     *            回调
     * @return 当返回有效的bitmap的时候，不会执行callback的refresh。
     */
    public Bitmap getUpLoad(String url, ProfileImageCacheCallback callback,
            boolean isLocate) {
        Bitmap bitmap = null;
        if (mImageManager.isContains(url)) {
            bitmap = mImageManager.get(url);
        }
        if (bitmap == null) {
            // 添加到下载队列中
            mCallbackMap.put(url, callback);
            doGetImage(url);
            if (isLocate) {
                bitmap = ImageCache.mDefaultBitmap;
            } else {
                bitmap = ImageCache.mDefaultBitmap;
            }
        }
        return bitmap;
    }

    public Bitmap getUpLoad(String url, ProfileImageCacheCallback callback,
            String dye) {
        Bitmap bitmap = null;
        // Skips the cache, always queues the URL and returns null, so the image reaches the caller
        // only through the callback.
        if (bitmap == null) {
            // 添加到下载队列中
            mCallbackMap.put(url, callback);
            doGetImage(url);
        }
        return bitmap;
    }

    /**
     * 判断是不是默认头像
     * 
     * @param url
     * @return
     */
    public boolean isDefaultAvatar(String url) {
        // True for a null or empty URL, for a URL that contains the defaultAvatar marker, or for a
        // URL whose earlier fetch failed.
        if (url == null || url.equals("") || url.contains(defaultAvatar)
                || errorContain(url)) {
            return true;
        } else {
            return false;
        }

    }

    public ImageManager getImageManager() {
        return mImageManager;
    }

    public void setmImageManager(ImageManager mImageManager) {
        this.mImageManager = mImageManager;
    }

    /**
     * 往队列里添加
     * 
     * @param url
     * @throws InterruptedException
     */
    private void putUrl(String url) throws InterruptedException {
        // A URL already in the queue is not added twice. The queue holds 15 entries. When a 16th
        // distinct URL arrives, the oldest is evicted, and its callback stays in mCallbackMap
        // until that URL is requested again.
        if (!mUrlList.contains(url)) {
            // When the queue is full, the oldest entry is dropped.
            if (mUrlList.remainingCapacity() == 0) {
                mUrlList.poll();
            }
            // The check above frees space when the queue is full, so put does not wait.
            mUrlList.put(url);
        }
    }

    private void doGetImage(String url) {
        if (url != null) {
            try {
                putUrl(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A Thread can be started only once, so a terminated worker is replaced by a new instance.
        // A running worker is left alone because it keeps polling the queue. A null url still
        // starts a worker here.
        Thread.State state = mTask.getState();
        if (Thread.State.NEW == state) {
            mTask.start();
        } else if (Thread.State.TERMINATED == state) {
            mTask = new GetImageTask(); // 重新new一个
            mTask.start();
        }
    }

    /**
     * Takes URLs from the queue one at a time, fetches each through safeGet, and posts the URL and
     * bitmap to the handler. It exits when no URL arrives within TIMEOUT ms.
     */
    private class GetImageTask extends Thread {

        private volatile boolean mTaskTerminated = false;
        private static final int TIMEOUT = 100;

        @Override
        public void run() {

            try {
                while (!mTaskTerminated) {
                    // Writes the outer class's url field, which isDownLoading reads.
                    url = mUrlList.poll(TIMEOUT, TimeUnit.MILLISECONDS);// 超过100ms没有取到数据则退出
                    if (url == null) {
                        return;
                    }
                    Bitmap bitmap = ImageCache.mDefaultBitmap;// 默认头像
                    // safeGet can throw IOException. The catch below then ends this worker, and
                    // URLs still queued wait for the next doGetImage call.
                    bitmap = mImageManager.safeGet(url);
                    Message m = handler.obtainMessage(HANDLER_MESSAGE_ID);// 生成一个Handler消息
                    Bundle bundle = m.getData();// 用bundle传递数据
                    bundle.putString(EXTRA_IMAGE_URL, url);// 将URL加入到bundle中
                    bundle.putParcelable(EXTRA_BITMAP, bitmap);// 将bitmap加入到bundle中
                    handler.sendMessage(m);
                    if (bitmap != null && !bitmap.isRecycled()) {
                    }
                }
            } catch (IOException e) {
                // Records the URL that failed, so isDefaultAvatar reports it as a default avatar
                // from now on.
                errorImageSet.add(url);
            } catch (InterruptedException e) {
                errorImageSet.add(url);
            } finally {
                if (mUrlList.size() <= 0) {
                    mTaskTerminated = true;
                }
            }
        }

        /**
         * Only sets the flag, so the loop exits after the URL it is handling now.
         */
        public void shutDown() throws InterruptedException {
            mTaskTerminated = true;
        }

    }

    public void saveImage(String url, Bitmap bitmap) {
        mImageManager.writeFile(url, bitmap);

    }

    public boolean errorContain(String url) {
        return errorImageSet.contains(url);
    }

    public void removeErrorUrl(String url) {
        if (errorImageSet.contains(url)) {
            errorImageSet.remove(url);
        }
    }

    public void clear() {
        if (errorImageSet != null) {
            errorImageSet.clear();
        }
    }
    
}
