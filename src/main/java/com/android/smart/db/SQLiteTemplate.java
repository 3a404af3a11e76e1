/*
 * Thin shared helpers over an open SQLiteDatabase for existence checks, inserts, updates, deletes
 * and single-row queries. Values are bound through ? placeholders, while table and column names
 * are concatenated into the SQL. Each query closes its cursor before returning.
 */
package com.android.smart.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite常用操作模板，值均以参数绑定
 */
public class SQLiteTemplate {

	/** 把游标当前行映射为对象 */
	public interface RowMapper<T> {
		/**
		 * rowNum is the index of the mapped row; queryForObject always passes 0.
		 */
		T mapRow(Cursor cursor, int rowNum);
	}

	private static SQLiteTemplate instance;

	public static synchronized SQLiteTemplate getInstance() {
		if (instance == null) {
			instance = new SQLiteTemplate();
		}
		return instance;
	}

	public boolean isExistsByField(SQLiteDatabase db, String table, String field, String value) {
		// "limit 1" stops at the first match, so the result is simply whether moveToFirst finds a
		// row.
		Cursor cursor = db.rawQuery("select 1 from " + table + " where " + field + "=? limit 1", new String[]{value});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public long insert(SQLiteDatabase db, String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return db.insert(table, null, values);
	}

	/** 取第一行映射的对象，无结果时返回null */
	public <T> T queryForObject(RowMapper<T> rowMapper, SQLiteDatabase db, String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
		} finally {
			// Closed in finally, so the cursor is released even when mapRow throws.
			cursor.close();
		}
	}

	public int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int deleteByIds(SQLiteDatabase db, String table, String idColumn, Long... ids) {
		// A null or empty id list returns 0 without touching the database.
		if (ids == null || ids.length == 0) {
			return 0;
		}
		// For ids 3, 7 and 9 this builds "idColumn in (?,?,?)" with the args "3", "7" and "9".
		StringBuilder where = new StringBuilder(idColumn).append(" in (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		// Returns the number of rows deleted.
		return db.delete(table, where.append(")").toString(), args);
	}

	public int deleteByField(SQLiteDatabase db, String table, String field, String value) {
		return db.delete(table, field + "=?", new String[]{value});
	}
}
