/*
 * Supplies the app-wide database manager: getInstance builds one DBManager on the first call and
 * returns that same object afterwards, and getDatabaseHelper opens the AssnDB file at version 1
 * through DBHelper.
 */
package com.nd.tq.association.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.smart.db.AbstractDBManager;

public class DBManager extends AbstractDBManager{

	/**
	 * db name
	 */
	private String dbName = DbConstant.DB_SQLITE;
	
	/**
	 * db version
	 */
	private int version = 1;
	
	/**
	 * instance
	 */
	private static DBManager mInstance;
	
	protected DBManager(Context mContext) {
		super(mContext);
	}
	
	/**
	 * get instance
	 * @param mContext
	 */
	public static DBManager getInstance(Context mContext){
		if(mInstance == null){
			mInstance = new DBManager(mContext);
		}
		return mInstance;
	}
	
	@Override
	public SQLiteOpenHelper getDatabaseHelper() {
		// mHelper and mContext are inherited from AbstractDBManager; the helper is built on first
		// request and reused after that.
		if(mHelper == null){
			mHelper = new DBHelper(mContext, dbName, null, version);
		}
		return mHelper;
	}

}
