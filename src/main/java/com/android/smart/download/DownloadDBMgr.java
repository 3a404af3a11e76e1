/*
 * Supplies the download database through AbstractDBManager as one shared instance, building its
 * helper on first request with the name and version from Downloads.
 */
package com.android.smart.download;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.smart.db.AbstractDBManager;

public class DownloadDBMgr extends AbstractDBManager {

    public static DownloadDBMgr getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDBMgr(context);
        }
        return mInstance;
    }

    private static DownloadDBMgr mInstance = null;

    protected DownloadDBMgr(Context mContext) {
        super(mContext);
    }

    @Override
    public SQLiteOpenHelper getDatabaseHelper() {

        // Built once, then reused by every later call.
        if (mHelper == null) {
            mHelper = new DownloadDBhelper(mContext, Downloads.DB_NAME, null, Downloads.DB_VERSION);
        }
        return mHelper;
    }
}
