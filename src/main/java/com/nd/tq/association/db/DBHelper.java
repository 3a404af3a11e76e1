/*
 * Creates the local user table the first time the database file is opened: SQLiteOpenHelper calls
 * onCreate only for a new file, and onCreate passes the database to a builder that assembles one
 * CREATE TABLE statement from the DbConstant column names. DBManager constructs this helper with
 * the database name and version, so this schema belongs to that file.
 */
package com.nd.tq.association.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		cretateUserTable(database);
	}
		
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Builds CREATE TABLE user_table(_id NVARCHAR PRIMARY KEY, account NVARCHAR, ..., clubCount
	 * INTEGER, identify NVARCHAR); every column is text except clubCount, and SQLite gives the
	 * NVARCHAR columns text affinity.
	 */
	private void cretateUserTable(SQLiteDatabase database){
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("CREATE TABLE ");
		sBuilder.append(DbConstant.USER_TABLE);
		sBuilder.append("(");
		sBuilder.append(DbConstant.USER_ID);
		// The user id is a text primary key, so inserting a second row with an existing id fails
		// with a constraint error.
		sBuilder.append(" NVARCHAR PRIMARY KEY");
		sBuilder.append(" ,");
		sBuilder.append(DbConstant.USER_ACCOUNT);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_PWD);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_THIRD_ID);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_THIRD_TYPE);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_PHONE);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_HEAD_PATH);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_GENDER);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_REAL_NAME);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_NICKNAME);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_SCHOOL_ID);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_SCHOOL_NAME);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_CLUB_COUNT);
		sBuilder.append(" INTEGER");
		sBuilder.append(",");
		sBuilder.append(DbConstant.USER_IDENTIFY);
		sBuilder.append(" NVARCHAR");
		sBuilder.append(");");
		database.execSQL(sBuilder.toString());
	}

}
