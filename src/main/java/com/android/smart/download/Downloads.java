/*
 * Constants for the download package: database name, version, table and column names used by
 * DownloadDao, status codes stored in the status column and tested by DownloadTask and
 * DownloadMgr, and error codes set on a record.
 */
package com.android.smart.download;

public class Downloads {
    public static final String DB_TABLE = "download";
    public static final String DB_NAME = "downloads";
    public static final int DB_VERSION = 1;
    public static final String DB_ID = "_id";
    public static final String DB_URL = "url";
    public static final String DB_SAVE_DIR = "saveDir";
    public static final String DB_SAVE_NAME = "saveName";
    public static final String DB_SAVE_FILE = "saveFile";
    public static final String DB_TOTAL_SIZE = "totalSize";
    public static final String DB_CURRENT_SIZE = "currentSize";
    public static final String DB_STATUS = "status";

    /**
     * 下载状态
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * PAUSE and CANCEL both make DownloadTask stop at its next status check.
     */
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_SUCCESS = 5;
    public static final int STATUS_FAIL = 6;
    public static final int STATUS_CANCEL = 7;


    /**
     * 下载错误码
     */
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_EXISTS = 1001;


}
