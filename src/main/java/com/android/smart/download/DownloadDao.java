/*
 * Maps DownloadInfo records to rows of the download table and back through SQLiteTemplate helpers.
 * Each call takes the shared DownloadDBMgr for the stored Context and opens its database first, so
 * callers never hold a connection. An insert writes every column, while an update writes only
 * total size, current size and status, keyed by row id. Lookups, the existence check and one
 * delete are keyed by URL.
 */
package com.android.smart.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.smart.db.SQLiteTemplate;

/**
 * DownloadDao
 */
public class DownloadDao implements IDownloadDao {

    /**
     * Used only to reach DownloadDBMgr; whichever Context reaches it first builds that shared
     * instance.
     */
    private Context context;

    public DownloadDao(Context context) {
        this.context = context;
    }

    @Override
    public boolean isExist(String url) {
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        // Matches the url column exactly; DownloadMgr uses the answer to choose between saveInfo
        // and getInfo.
        boolean isExist = sqliteTemplate.isExistsByField(db, Downloads.DB_TABLE, Downloads.DB_URL, url);
        return isExist;
    }

    @Override
    public long saveInfo(DownloadInfo info) {
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Downloads.DB_URL, info.getUrl());
        contentValues.put(Downloads.DB_SAVE_DIR, info.getDir());
        contentValues.put(Downloads.DB_SAVE_NAME, info.getName());
        contentValues.put(Downloads.DB_SAVE_FILE, info.getSaveFile());
        contentValues.put(Downloads.DB_CURRENT_SIZE, info.getCurrentSize());
        contentValues.put(Downloads.DB_TOTAL_SIZE, info.getSize());
        contentValues.put(Downloads.DB_STATUS, info.getStatus());
        // DownloadMgr stores this id on the record and treats 0 or less as a failed insert.
        long id = sqliteTemplate.insert(db, Downloads.DB_TABLE, contentValues);
        return id;
    }

    @Override
    public DownloadInfo getInfo(String url) {
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        // The URL is bound as a ? argument rather than joined into the SQL text.
        String sql = "select * from " + Downloads.DB_TABLE + " where " + Downloads.DB_URL + "=?";
        // Concatenation turns a null url into the text "null".
        String[] selectionArgs = new String[]{url + ""};
        // Each column is read by name, so the table's column order does not matter; sizes and
        // status are read as int.
        DownloadInfo info = sqliteTemplate.queryForObject(new SQLiteTemplate.RowMapper<DownloadInfo>() {
            @Override
            public DownloadInfo mapRow(Cursor cursor, int rowNum) {
                DownloadInfo info = new DownloadInfo();
                info.setId(cursor.getLong(cursor.getColumnIndex(Downloads.DB_ID)));
                info.setUrl(cursor.getString(cursor.getColumnIndex(Downloads.DB_URL)));
                info.setSize(cursor.getInt(cursor.getColumnIndex(Downloads.DB_TOTAL_SIZE)));
                info.setCurrentSize(cursor.getInt(cursor.getColumnIndex(Downloads.DB_CURRENT_SIZE)));
                info.setStatus(cursor.getInt(cursor.getColumnIndex(Downloads.DB_STATUS)));
                info.setSaveFile(cursor.getString(cursor.getColumnIndex(Downloads.DB_SAVE_FILE)));
                info.setDir(cursor.getString(cursor.getColumnIndex(Downloads.DB_SAVE_DIR)));
                info.setName(cursor.getString(cursor.getColumnIndex(Downloads.DB_SAVE_NAME)));
                return info;
            }
        }, db, sql, selectionArgs);
        return info;
    }

    @Override
    public void update(Long id, DownloadInfo info) {
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        ContentValues cv = new ContentValues();
        cv.put(Downloads.DB_TOTAL_SIZE, info.getSize());
        cv.put(Downloads.DB_CURRENT_SIZE, info.getCurrentSize());
        cv.put(Downloads.DB_STATUS, info.getStatus());
        // URL, folder and file names stay as first saved; the id is passed as text for the ?
        // argument.
        sqliteTemplate.update(db, Downloads.DB_TABLE, cv, Downloads.DB_ID + "=?", new String[]{id + ""});
    }

    @Override
    public void delete(Long id) {
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        // Removes by row id; the overload below removes every row with a matching URL.
        sqliteTemplate.deleteByIds(db, Downloads.DB_TABLE, Downloads.DB_ID, id);
    }

    @Override
    public void delete(String url) {
        SQLiteDatabase db = DownloadDBMgr.getInstance(context).openDatabase();
        SQLiteTemplate sqliteTemplate = SQLiteTemplate.getInstance();
        sqliteTemplate.deleteByField(db, Downloads.DB_TABLE, Downloads.DB_URL, url);
    }


}
