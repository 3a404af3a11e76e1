/*
 * Keeps one open chat database per logged-in user and switches files when the user changes.
 * getInstance reads the current user id, closes the open helper when the user has changed or
 * logged out, stores the new file name in a static field and then builds a helper that reads that
 * name. The helper creates the chat, summary and announcement tables in a new file and, on a
 * version change, drops the two chat tables and re-runs the create statements.
 */
package com.nd.tq.association.db.ims;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.tq.association.app.GlobalHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UDatabase {
	
	public static final DateFormat DB_DATE_FORMATTER = 
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * Raising this number makes onUpgrade wipe both chat tables in each user's file on its next
	 * open.
	 */
	private static final int DATABASE_VERSION = 5;
	private static UDatabase instance = null;
	/**
	 * Empty string means the open database is the logged-out one, aschat.db.
	 */
	private static String curUserId = "";
	
	private static String DATABASE_NAME;
	private Context mContext = null;
	private static DatabaseHelper mOpenHelper = null;
	
	private UDatabase(Context context){
		mContext = context;
		mOpenHelper = new DatabaseHelper(context);
	}

	public static synchronized UDatabase getInstance(Context context) {
		String id = GlobalHelper.getInstance().getCurUser().get_id();
		// Nobody is logged in and the logged-out database is already open, so it is reused.
		if((null == id || id.isEmpty()) && instance != null && curUserId.isEmpty()){
			return instance;
		}
		if(null == id || id.isEmpty()){//未登录
			if (instance != null) {
				instance.close();
			}
			// 登出后重新登录同一用户时需要重新打开该用户的数据库
			curUserId = "";
			DATABASE_NAME = "aschat.db";
			instance = new UDatabase(context);
		} else if(!curUserId.equals(id) || curUserId.isEmpty()){//切换用户，打开对应的数据库
			if (instance != null) {
				instance.close();
			}
			curUserId = id;
			DATABASE_NAME = curUserId + ".db";
			instance = new UDatabase(context);
		}
		return instance;
	}
	
	public SQLiteOpenHelper getSQLiteOpenHelper(){
		return mOpenHelper;
	}
	
	public SQLiteDatabase getDb(boolean writeable) {
		if(writeable){
			return mOpenHelper.getWritableDatabase();
		}
		return mOpenHelper.getReadableDatabase();
	}

	public void close() {
		if(instance != null){
			mOpenHelper.close();
			instance = null;
		}
	}
	
	/**
	 * Empties the chat record table only; the summary and announcement tables keep their rows.
	 */
	public void clearData() {
		mOpenHelper.getWritableDatabase().execSQL(
		                    "DELETE FROM " + ChatRecordTable.TABLE_NAME);
	}
	
	@SuppressWarnings("unused")
	private boolean deleteDatabase(){
		File file = mContext.getDatabasePath(DATABASE_NAME);
	    return file.delete();
	}
	
	/**
     * Database SQL hepler class
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }
        public DatabaseHelper(Context context){
        	this(context, DATABASE_NAME, DATABASE_VERSION);
        }
        public DatabaseHelper(Context context,String name,int version){
        	this(context, name, null, version);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The chat record table is created before the summary table and the announcements; all run on a fresh file
            // and after an upgrade.
            db.execSQL(ChatRecordTable.CREATE_TABLE);
            db.execSQL(ChatRecordTable.INFOR_TABLE);
            db.execSQL(AnnounceTable.CREATE_TABLE);
        }
        
        @Override
        public synchronized void close()
        {
            super.close();
        }
        
        @Override
        public void onOpen(SQLiteDatabase db)
        {
            super.onOpen(db);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Only the two chat tables are dropped: their create statements lack IF NOT EXISTS and
            // would fail on an existing table, while the announcement table keeps its rows because
            // its own statement skips an existing table.
            dropAllTables(db);
            onCreate(db);
        }
        
        private void dropAllTables(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE IF EXISTS " + ChatRecordTable.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ChatRecordTable.TABLE_INFOR_NAME);
        }
    }
}
