/*
 * Downloads one record's URL into its save file, resuming from currentSize with an HTTP Range
 * request and reporting through the record's notify methods. The record's status is shared with
 * DownloadMgr and checked before the request and before each write, so PAUSE or CANCEL set there
 * stops the copy. A file already present at the full size ends the task with ERROR_EXISTS; a
 * missing file resets progress to zero and stores that before downloading.
 */
package com.android.smart.download;

import android.util.Log;

import com.android.smart.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadTask implements Runnable {

    /**
     * Sizes both the stream buffer and each read, so progress grows by at most 1024 bytes per
     * read.
     */
    public static final int MAX_BUFFER_SIZE = 1024;

    private DownloadInfo info;

    private IDownloadDao dao;

    private RandomAccessFile raf;

    public DownloadTask(DownloadInfo info, IDownloadDao dao) {
        this.info = info;
        this.dao = dao;
    }

    @Override
    public void run() {

        if (isCancelled()) {
            return;
        }
        // Checked again because the file may change between queueing and running; this path calls
        // no notify method.
        if (FileUtils.isFileExist(info.getSaveFile()) && (info.getSize() == FileUtils.getFileSize(info.getSaveFile()))) {
            info.setErrorCode(Downloads.ERROR_EXISTS);
            info.setStatus(Downloads.STATUS_CANCEL);
            return;
        } else if (!FileUtils.isFileExist(info.getSaveFile())) {
            info.setCurrentSize(0);
            File file = new File(info.getDir(), info.getName());
            if (dao != null)
                dao.update(info.getId(), info);
        }
        info.notifyStart();
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        // The same offset is requested from the server and used as the write position.
        int start = info.getCurrentSize();
        try {
            URL url = new URL(info.getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Asks for everything from start to the end, e.g. "bytes=5000-".
            urlConnection.setRequestProperty("Range", "bytes=" + start + "-");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            urlConnection.setAllowUserInteraction(true);
            int size = info.getSize();
            // -1 marks an unknown total, which is then read from Content-Length (itself -1 if the
            // server sends none).
            if (size == -1)
                info.setSize(urlConnection.getContentLength());
            is = new BufferedInputStream(urlConnection.getInputStream(), MAX_BUFFER_SIZE);
            // A 200 reply to a ranged request carries the whole file, so writing restarts at
            // offset 0.
            if (start > 0 && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                start = 0;
                info.setCurrentSize(0);
            }
            byte[] bytes = new byte[MAX_BUFFER_SIZE];
            int len = 0;
            raf = new RandomAccessFile(info.getSaveFile(), "rw");
            // Writing from start overwrites from that offset and keeps the earlier bytes of a
            // previous attempt.
            raf.seek(start);
            int old = info.getPercent();
            // Status is checked before each write, so a pause discards at most the bytes just
            // read.
            while ((len = is.read(bytes)) != -1) {
                if (isCancelled()) {
                    return;
                }
                raf.write(bytes, 0, len);
                info.setCurrentSize(info.getCurrentSize() + len);
                int per = info.getPercent();
                // Reports while the percent is 0, then at the first percent more than 10 above the
                // last report, e.g. starting from 0: 11, then 22.
                if (per == 0 || (per - old) > 10) {
                    old = info.getPercent();
                    info.notifyProgress();
                }
            }
            // Success means the stream reached its end.
            info.notifySuccess();
        } catch (Exception e) {
            // Any failure ends here, including a connect or read timeout after 5 seconds.
            info.notifyFail();
            e.printStackTrace();
        } finally {

            Log.i("DownloadThread", "完成下载大小：" + info.getCurrentSize());
            // Runs on success, on failure and on the early return after a cancel.
            closeStream(is, urlConnection, raf);
        }
    }

    /**
     * 判断状态是否是取消状态
     *
     * @return
     */
    private boolean isCancelled() {
        // Each true result also calls notifyCancel, so callers return right after.
        boolean isCancel = false;
        int status = info.getStatus();
        if (status == Downloads.STATUS_PAUSE || status == Downloads.STATUS_CANCEL) {
            isCancel = true;
            info.notifyCancel();
        }
        return isCancel;
    }

    /**
     * 流关闭操作
     *
     * @param is
     * @param urlConnection
     * @param raf
     */
    private void closeStream(InputStream is, HttpURLConnection urlConnection, RandomAccessFile raf) {
        // Each argument can be null when the failure came before it was opened.
        try {
            if (is != null) {
                is.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (raf != null)
                raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
