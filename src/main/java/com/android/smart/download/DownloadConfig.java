/*
 * Holds process-wide download settings in one lazily created instance: the root folder for saved
 * files, the queue capacity, the worker thread count and the DAO that stores download records.
 * DownloadMgr reads the thread count, capacity and DAO when its own instance is first built, so
 * setters must run before that to change the pool size, queue capacity or DAO.
 */
package com.android.smart.download;

import android.os.Environment;

import com.android.smart.utils.FileUtils;

import java.io.File;

public class DownloadConfig {
    private static final String DOWNLOAD_PATH = "downloads";

    private static DownloadConfig instance;

    public static DownloadConfig getInstance() {
        if (instance == null)
            instance = new DownloadConfig();

        return instance;
    }

    private DownloadConfig() {
    }

    /**
     * 本地文件根路径
     */
    private String fileRoot;
    /**
     * 最大下载数量
     */
    private static final int MAX_DOWNLOAD_SIZE_DEFAULT = 100;

    private int maxDownloadSize = MAX_DOWNLOAD_SIZE_DEFAULT;
    /**
     * 最大下载线程数
     */
    private static final int MAX_DOWNLOAD_THREAD_SIZE_DEFAULT = 3;

    private int maxThreadCount = MAX_DOWNLOAD_THREAD_SIZE_DEFAULT;
    /**
     * 下载信息DAO
     */
    private IDownloadDao downloadDao;

    public String getFileRoot() {
        // The root is derived only when none was set and external storage is mounted, e.g. a
        // storage directory D gives D + separator + "downloads"; once set it is kept.
        if (fileRoot == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            fileRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_PATH;

        // Checked on every call, so a folder removed after the first call is created again.
        if (!FileUtils.isFolderExist(fileRoot))
            FileUtils.creatDir(fileRoot);

        return fileRoot;
    }

    public void setFileRoot(String fileRoot) {
        this.fileRoot = fileRoot;
    }

    public int getMaxDownloadSize() {
        return maxDownloadSize;
    }

    public void setMaxDownloadSize(int maxDownloadSize) {
        this.maxDownloadSize = maxDownloadSize;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
    }

    public IDownloadDao getDownloadDao() {
        return downloadDao;
    }

    public void setDownloadDao(IDownloadDao downloadDao) {
        this.downloadDao = downloadDao;
    }



}
