/*
 * Runs a download queue: add puts a URL on a bounded queue and starts one background loop, which
 * each second takes one URL, finds or creates its stored record, skips it if the file is already
 * complete on disk, and otherwise hands a DownloadTask to a fixed thread pool. Records are cached
 * by URL and shared with the running tasks, so pause and delete work by changing the status those
 * tasks poll. init(Context) must run before add, since the DAO, listener and database need a
 * Context.
 */
package com.android.smart.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.smart.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadMgr implements Runnable {
    protected Context mContext;
    /**
     * start sets this before launching the loop thread, so later add calls start no second loop;
     * close clears it to end the loop.
     */
    protected boolean isRun = false;
    protected DownloadConfig config = DownloadConfig.getInstance();
    /**
     * Sized from DownloadConfig when this instance is built; a later thread count is used only
     * when init replaces a shut-down pool.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(config.getMaxThreadCount());
    /**
     * Bounded by maxDownloadSize (100 by default); when full, offer in add returns false and the
     * URL is dropped.
     */
    protected BlockingQueue<String> downloadQueue = new ArrayBlockingQueue<String>(config.getMaxDownloadSize());
    /**
     * Filled by saveDownloadInfo and getDownloadInfo; the capacity argument is only an initial
     * size.
     */
    protected HashMap<String, DownloadInfo> downloadInfos = new HashMap<String, DownloadInfo>(config.getMaxDownloadSize());
    /**
     * Null unless a DAO was set on DownloadConfig before this instance was built, in which case
     * init falls back to DownloadDao.
     */
    protected IDownloadDao downloadDao = config.getDownloadDao();
    protected IDownloadListener downloadListener;

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * lazily and once.
     */
    private static class SingletonHolder {
        public static final DownloadMgr INSTANCE = new DownloadMgr();
    }

    private DownloadMgr() {
    }

    public static final DownloadMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fills only what is missing, so a second call keeps the first Context and any DAO or listener
     * already present.
     */
    public void init(Context context) {
        if (mContext == null)
            mContext = context;

        if (executorService == null || executorService.isShutdown())
            executorService = Executors.newFixedThreadPool(config.getMaxThreadCount());

        if (downloadQueue == null)
            downloadQueue = new ArrayBlockingQueue<String>(config.getMaxDownloadSize());

        if (downloadInfos == null)
            downloadInfos = new HashMap<String, DownloadInfo>(config.getMaxDownloadSize());

        if (downloadDao == null)
            downloadDao = new DownloadDao(mContext);

        // The default listener writes status through downloadDao, which is why the DAO is set up
        // first.
        if (downloadListener == null)
            downloadListener = new DownloadListener(downloadDao);

    }

    private void start() {
        if (!isRun) {
            isRun = true;
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        // Polls instead of blocking, handling at most one URL per pass.
        while (isRun) {
            if (downloadQueue != null && !downloadQueue.isEmpty()) {
                String url = downloadQueue.poll();
                DownloadInfo info = null;
                // A URL with no row gets a new record; one with a row reuses its record from
                // memory or the database, so its stored currentSize lets the task resume.
                if (!downloadDao.isExist(url)) {
                    info = saveDownloadInfo(url);
                } else {
                    info = getDownloadInfo(url);
                }
                // A record whose file exists with exactly the recorded size is cancelled with
                // ERROR_EXISTS instead of downloaded again.
                if (info != null && isExist(info)) {
                    info.setErrorCode(Downloads.ERROR_EXISTS);
                    info.setStatus(Downloads.STATUS_CANCEL);
                    downloadListener.onCancel(info);
                    // Skips to the next queued URL, so a file already complete on disk does not
                    // stop the loop.
                    continue;
                }
                if (info != null) {
                    // PENDING replaces a PAUSE or CANCEL left on a reused record, which
                    // DownloadTask would otherwise treat as cancelled at its first check.
                    info.setStatus(Downloads.STATUS_PENDING);
                    DownloadTask task = new DownloadTask(info, downloadDao);
                    try {
                        // submit throws RejectedExecutionException once the pool is shut down,
                        // which is reported through onFail.
                        executorService.submit(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadListener.onFail(info);
                    }
                } else {
                    downloadListener.onFail(null);
                }
            }
            try {
                // Sleeps after every pass, whether or not a URL was handled.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 添加下载信息
     *
     * @param url
     */
    public void add(String url) {
        // The loop starts even when the URL is empty.
        start();

        if (!TextUtils.isEmpty(url)) {
            // A URL still waiting is not queued twice, but one already taken off the queue can be
            // added again.
            if (!downloadQueue.contains(url))
                downloadQueue.offer(url);
        }
    }

    /**
     * 暂停下载
     *
     * @param url
     */
    public void pause(String url) {
        // Removing from the queue stops a download not yet started; a running task sees PAUSE at
        // its next read and returns, leaving the partial file on disk.
        if (!TextUtils.isEmpty(url)) {
            if (downloadQueue.contains(url)) {
                downloadQueue.remove(url);
            }
            DownloadInfo info = downloadInfos.get(url);
            if (info != null)
                info.setStatus(Downloads.STATUS_PAUSE);

        }
    }

    /**
     * 继续下载 暂停后继续
     *
     * @param url
     */
    public void resume(String url) {
        // Changes only the status of a cached record; it neither queues the URL nor submits a
        // task.
        if (!TextUtils.isEmpty(url)) {
            DownloadInfo info = downloadInfos.get(url);
            if (info != null)
                info.setStatus(Downloads.STATUS_PENDING);
        }
    }

    /**
     * 删除
     *
     * @param url
     */
    public void delete(String url) {
        // Marks a running task cancelled and drops the cached record; the database row and the
        // saved file stay.
        if (!TextUtils.isEmpty(url)) {
            if (downloadQueue.contains(url)) {
                downloadQueue.remove(url);
            }
            DownloadInfo info = downloadInfos.get(url);
            if (info != null) {
                info.setStatus(Downloads.STATUS_CANCEL);
                downloadInfos.remove(url);
            }

        }
    }

    /**
     * Reads the database rather than downloadInfos, so a live record may be ahead of the result.
     */
    public DownloadInfo getDownload(String url) {
        return downloadDao.getInfo(url);
    }

    /**
     * 保存下载信息
     *
     * @param url
     * @return
     */
    private DownloadInfo saveDownloadInfo(String url) {
        DownloadInfo info = null;
        try {
            // Named by the current time in milliseconds plus the URL suffix, e.g. ".../x.apk" at
            // time 1234 gives "1234.apk".
            String fileName = System.currentTimeMillis() + "." + parseSuffix(url);
            File saveFile = new File(config.getFileRoot(), fileName);
            info = new DownloadInfo(url, config.getFileRoot(), fileName);
            long id = downloadDao.saveInfo(info);
            // An id of 0 or less counts as a failed insert and yields null, which run reports
            // through onFail.
            if (id > 0) {
                info.setId(id);
                info.setlistener(downloadListener);
                downloadInfos.put(url, info);
            } else {
                info = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 获取下载信息
     *
     * @param url
     * @return
     */
    private DownloadInfo getDownloadInfo(String url) {
        // Memory first, then the database; a record loaded from the database is cached and given
        // the listener before use.
        DownloadInfo info = downloadInfos.get(url);
        if (info == null) {
            if (downloadDao != null) {
                info = downloadDao.getInfo(url);
                if (info != null) {
                    downloadInfos.put(url, info);
                    info.setlistener(downloadListener);
                } else {
                    info = null;
                }
            } else {
                info = null;
            }
        }
        return info;
    }

    /**
     * 判断文件是否已完整存在
     *
     * @param info
     * @return
     */
    private boolean isExist(DownloadInfo info) {
        // Complete only when the on-disk length equals the recorded total, so a shorter partial
        // file goes on to download.
        String filePath = info.getSaveFile();
        boolean isFileExist = false;
        if (FileUtils.isFileExist(filePath)) {
            long size = FileUtils.getFileSize(filePath);
            if (info.getSize() == size)
                isFileExist = true;
        }
        return isFileExist;
    }

    /**
     * 关闭
     */
    public void close() {
        // shutdownNow interrupts tasks and the pool cannot take new work afterwards; init replaces
        // a shut-down pool.
        isRun = false;
        executorService.shutdownNow();
        DownloadDBMgr.getInstance(mContext).closeDatabase();
    }

    /**
     * 解析其资源类型
     *
     * @param s
     * @return
     */
    private static String parseSuffix(String s) {
        // A URL containing any '?' takes the query branch; the pattern is tested against the whole
        // string, not just the last segment.
        String pags = "\\S*[?]\\S*";
        Pattern pa = Pattern.compile(pags);
        Matcher ma = pa.matcher(s);
        String[] split = s.toString().split("/");
        int length = split.length;
        String s1 = split[length - 1];
        String ftype = "";
        if (ma.find()) {
            String[] split1 = s1.split("\\?");
            String[] split2 = split1[0].split("\\.");
            // Takes the part after the first dot, so "a.tar.gz?x" yields "tar"; a segment without
            // a dot is returned whole.
            ftype = split2.length > 1 ? split2[1] : split2[0];
        } else {
            try {
                String[] split1 = s1.toString().split("\\.");
                // Without a query the part after the last dot is used, so "a.tar.gz" gives "gz"; a
                // segment with no dot is returned whole.
                ftype = split1[split1.length - 1];
                if (ftype != null) {

                } else {
                    String[] split2 = s1.split("\\.");
                    ftype = split2[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
                String[] split2 = s1.split("\\.");
                ftype = split2[1];
            }
        }
        return ftype;
    }
}
