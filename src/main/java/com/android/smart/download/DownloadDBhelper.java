/*
 * Creates the download-record table, with an autoincrement id plus url, save directory, save name,
 * save file path, total size, current size and status columns, all named by the Downloads
 * constants. Any version upgrade drops the table and recreates it empty, so stored records are not
 * carried across schema versions.
 */
package com.android.smart.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库，表结构取自Downloads的列名
 */
public class DownloadDBhelper extends SQLiteOpenHelper {

	public DownloadDBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + Downloads.DB_TABLE + " (" + Downloads.DB_ID
				+ " integer primary key autoincrement, " + Downloads.DB_URL + " text, " + Downloads.DB_SAVE_DIR + " text, "
				+ Downloads.DB_SAVE_NAME + " text, " + Downloads.DB_SAVE_FILE + " text, " + Downloads.DB_TOTAL_SIZE
				+ " integer, " + Downloads.DB_CURRENT_SIZE + " integer, " + Downloads.DB_STATUS + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + Downloads.DB_TABLE);
		onCreate(db);
	}
}
