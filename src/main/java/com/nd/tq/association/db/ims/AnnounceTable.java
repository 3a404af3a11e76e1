/*
 * Holds the announcement table's schema: its column names, its create statement and the column
 * list for queries.
 */
package com.nd.tq.association.db.ims;

import android.provider.BaseColumns;

public class AnnounceTable implements BaseColumns {

	/** 表 */
	public static final String TABLE_NAME = "as_announce";
	
	/** 关联 服务器ID */
	public static final String FIELD_SID = "sid";
	
	/** 主体 */
	public static final String FIELD_BODY = "body";
	
	/** 是否读过 */
	public static final String FIELD_ISREAD = "isread";
	
	/** 发出人 */
	public static final String FIELD_PERSON = "person";
	
	/** 发出人头像 */
	public static final String FIELD_PIC = "pic";
	
	/** 时间 */
	public static final String FIELD_TIME = "time";
	
	/** 标题 */
	public static final String FIELD_TITLE = "title";
	
	/**
	 * IF NOT EXISTS makes a repeat run do nothing, so this table and its rows survive UDatabase's
	 * upgrade, which drops only the chat tables before re-running the create statements; isread
	 * and time are integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id integer primary key autoincrement, " + FIELD_SID + " text, " + FIELD_BODY + " text, " + FIELD_ISREAD + " integer, "
			+ FIELD_PERSON + " text, " + FIELD_PIC + " text, " + FIELD_TIME + " integer, " + FIELD_TITLE + " text)";
	public static final String[] TABLD_COLUMNS = new String[] { _ID, FIELD_SID, FIELD_BODY, FIELD_ISREAD, FIELD_PERSON, FIELD_PIC, FIELD_TIME, FIELD_TITLE };
}
