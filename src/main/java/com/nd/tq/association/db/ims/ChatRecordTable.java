/*
 * Defines two related tables, the per-message chat record table and the as_infor summary table, as
 * column-name constants plus their create statements, which UDatabase runs when it creates a
 * database. Several names such as uid, icon, message and type are shared, so one constant can name
 * a column in both tables.
 */
package com.nd.tq.association.db.ims;

import android.provider.BaseColumns;

public class ChatRecordTable implements BaseColumns {
	
    /** Log tag */
    public static final String TAG = "ChatRecordTable";
    
	/** table name */
    public static final String TABLE_NAME = "as_chatrecord";
    
	/** table name */
    public static final String TABLE_INFOR_NAME = "as_infor";
    
    /** create time, 1339668502*/
    public static final String FIELD_CREATEDAT = "createdat";
    /** message from, 发出信息方*/
    public static final String FIELD_UIDFROM = "uidfrom";
    /** message to, 接收信息方*/
    public static final String FIELD_UIDTO = "uidto";
    /** chat type, 聊天类型*/
    public static final String FIELD_TYPE = "type";

    /** contact head picture path, 群拼接的头像array*/
    public static final String FIELD_ICON = "icon";
    
    /** g icon, 收信人icon，包括群头像和个人头像*/
    public static final String FIELD_GICON = "gicon";
    
    /** content message*/
    public static final String FIELD_MESSAGE = "message";
    /** has read*/
    public static final String FIELD_ISREAD = "isread";
    /** is last messages*/
    public static final String FIELD_ISLAST = "islast";
    /** sender name*/
    public static final String FIELD_FROM_NAME = "fromname";
    /** message group name*/
    public static final String FIELD_GNAME = "groupname";
    /** group level*/
    public static final String FIELD_LEVEL = "level";
    /** msg send failed*/
    public static final String FIELD_ISFAILED = "isfailed";
    /** server data*/
    public static final String FIELD_MSGID = "msgid";
	/** msg unread count*/
    public static final String FIELD_UNREAD = "unread";
    /** uid like fromName*/
    public static final String FIELD_UID = "uid";
    /**
     * These five columns appear only in the as_infor statement below, not in the chat record
     * table.
     */
    public static final String FIELD_RNAME = "rname";
    public static final String FIELD_SNAME = "sname";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_NOTIFY_ID = "notifyid";
    public static final String FIELD_ISHINT = "ishint";
    
    /**
     * Chat record schema with 16 columns in this order; createdat must be non-null on insert and
     * msgid is BIGINT, giving it integer affinity. Without IF NOT EXISTS, running it on a database
     * that already has the table throws.
     */
    public static final String CREATE_TABLE ="create table " + TABLE_NAME
	+ " (" + _ID + " integer primary key autoincrement, " 
	+ FIELD_CREATEDAT + " integer not null, " 
	+ FIELD_UIDFROM + " text, " 
	+ FIELD_UIDTO + " text, " 
	+ FIELD_UID + " text, " 
	+ FIELD_ICON + " text, " 
	+ FIELD_GICON + " text, "
	+ FIELD_TYPE + " integer, " 
	+ FIELD_MESSAGE + " text, " 
	+ FIELD_ISREAD + " integer, " 
	+ FIELD_ISLAST + " integer, "
	+ FIELD_FROM_NAME + " text, "
	+ FIELD_GNAME + " text, "
	+ FIELD_LEVEL + " text, "
	+ FIELD_ISFAILED + " integer, "
	+ FIELD_MSGID + " BIGINT "
	+ ")";
	
	/**
	 * Summary table with 11 columns; time is the only not-null column, and type, unread, notifyid
	 * and ishint are integers. It also has no IF NOT EXISTS.
	 */
	public static final String INFOR_TABLE ="create table " + TABLE_INFOR_NAME
	+ " (" + _ID + " integer primary key autoincrement, " 
	+ FIELD_UID + " text, " 
	+ FIELD_ICON + " text, " 
	+ FIELD_MESSAGE + " text, " 
	+ FIELD_UNREAD + " integer, " 
	+ FIELD_RNAME + " text, "
	+ FIELD_SNAME + " text, "
	+ FIELD_TIME + " integer not null, "
	+ FIELD_TYPE + " integer, "
	+ FIELD_NOTIFY_ID + " integer, " 
	+ FIELD_ISHINT + " integer "
	+ ")";
	
    /** table column names, include id column*/
    public static final String[] TABLD_COLUMNS = new String[]{
        _ID,
        FIELD_CREATEDAT,
        FIELD_UIDFROM,
        FIELD_UIDTO,
        FIELD_TYPE,
        FIELD_UID,
        FIELD_MESSAGE,
        FIELD_ISREAD,
    };
    
    /**
	 * 把旧数据转换到新数据表里面的sql.
	 */
	public static final String TEMP_RECORD = "_temp_record";
	/**
	 * Copies every row of the renamed table into the new one and appends an empty string as the
	 * last value, so the renamed table must have exactly one column fewer than the new chat table,
	 * in matching order.
	 */
	private String INSERT_DATA = "insert into " + TABLE_NAME
			+ " select *,'' from " + TEMP_RECORD;
	private String DROP_BOOK = "drop table " + TEMP_RECORD;
	/**
	 * Renames the live chat table to the temp name; this must run before the new table is created
	 * under the old name, and the drop can only follow the copy.
	 */
	private String CREATE_TEMP_RECORD = "alter table " + TABLE_NAME
			+ " rename to " + TEMP_RECORD;
}
