/*
 * Abstract application base that, at startup, stores itself and its context in static fields and
 * then runs three steps in order: the subclass's onPrecreate, the default setup in doOncreate
 * (crash handler and image loader), and the subclass's onAftercreate. Static accessors give other
 * classes the instance and the context. The AppManager singleton is fetched lazily, and exitApp
 * finishes every activity it tracks.
 */
package com.android.smart.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * @实现的主要功能：1、程序退出时关闭所有Activity 2、初始化异常捕捉处理。3、初始化ImageLoader的配置。
 */
public abstract class SmartApplication extends Application implements IApplication {

    public static SmartApplication mInstance;
	private AppManager mAppManager;

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the hooks run, so getApplication and getContext already work inside
		// onPrecreate.
		mInstance = this;
		SmartApplication.context = getApplicationContext();
        onPrecreate();
        doOncreate();
        onAftercreate();
	}

    protected void doOncreate() {
        SmartCrashHandler crashHandler = SmartCrashHandler.getInstance();
        crashHandler.init(this,this);

        //初始化图片下载库的配置
        initImageLoader(this);
    }

    protected abstract void onPrecreate();

    protected abstract void onAftercreate();

	@Override
	public void exitApp() {
		getAppManager().finishAllActivity();
	}

    /**
     * The unchecked cast is made at the caller's assignment, so asking for the wrong type fails
     * there and not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getApplication() {
        return (T) mInstance;
    }

	public static Context getContext() {
		return SmartApplication.context;
	}

	/**
	 * 获取AppManager的方法
	 */
	public AppManager getAppManager() {
		// Fetched on the first call; later calls return the same cached reference.
		if (mAppManager == null) {
			mAppManager = AppManager.getInstance();
		}
		return mAppManager;
	}

    protected void initImageLoader(Context context) {
        // getAppName is abstract, so each subclass sets the folder name; the cache lives in a
        // cache subfolder under it.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, getAppName() + "/cache");
        // Images are decoded to at most 480 by 800 and the newest queued task is loaded first
        // (LIFO). Loader threads run two levels below normal priority, and cached files are named
        // by the MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheExtraOptions(480, 800).memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
