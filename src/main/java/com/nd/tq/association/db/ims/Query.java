/*
 * A small fluent builder for SQLite calls. The setters store the database, table, columns, where
 * clauses, bind args, ContentValues, order and limit on the instance. The execute methods then
 * pass these straight to SQLiteDatabase. db must be set before any execute call. The where clauses
 * and args build up over the object's life and are never cleared, so each new statement needs a
 * fresh Query.
 */
package com.nd.tq.association.db.ims;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造并执行一条 SQLite 语句：from/into/setTable 给表，where 条件以 AND 相连（参数按文本绑定），
 * 再由 select/insert/delete/update 在 setDb 给的数据库上执行。
 */
public class Query {

	private SQLiteDatabase db;
	private String table;
	private String[] columns;
	/**
	 * Holds the where clauses that accumulate across where() calls. An empty builder means no
	 * where clause at all.
	 */
	private StringBuilder where = new StringBuilder();
	/**
	 * Bind values in the same order as their where calls. This order must match the order of the ?
	 * marks in the joined clause.
	 */
	private List<String> args = new ArrayList<String>();
	private ContentValues values;
	private String orderBy;
	private String limit;

	public Query() {
	}

	public Query(SQLiteDatabase db) {
		this.db = db;
	}

	public Query setDb(SQLiteDatabase db) {
		this.db = db;
		return this;
	}

	public Query from(String table) {
		return from(table, null);
	}

	/** columns 为 null 时取全部列 */
	public Query from(String table, String[] columns) {
		this.table = table;
		this.columns = columns;
		return this;
	}

	public Query into(String table) {
		this.table = table;
		return this;
	}

	public Query setTable(String table) {
		this.table = table;
		return this;
	}

	public Query where(String clause) {
		// The second and later clauses are joined with AND. For example, where("a=?",
		// 1).where("b=?", 2) gives "a=? AND b=?" with args ["1", "2"].
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(clause);
		return this;
	}

	public Query where(String clause, Object arg) {
		// The arg is turned to text with String.valueOf, so 5 binds as "5". Its clause is expected
		// to contain exactly one ? for it.
		args.add(String.valueOf(arg));
		return where(clause);
	}

	public Query values(ContentValues values) {
		this.values = values;
		return this;
	}

	public Query orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public Query limit(String limit) {
		this.limit = limit;
		return this;
	}

	public ContentValues getContentValues() {
		return values;
	}

	public Cursor select() {
		// group-by and having are always null here. A null columns value selects every column.
		return db.query(table, columns, getWhere(), getArgs(), null, null, orderBy, limit);
	}

	/** 执行给定的 SQL，where 的参数按顺序绑定到其中的 ? */
	public Cursor select(String sql) {
		// Only the where args are used. table, columns, orderBy and limit are ignored, and the
		// args bind to the ? marks in sql in order.
		return db.rawQuery(sql, getArgs());
	}

	public long insert() {
		// Uses the ContentValues given to values(). The return value is the new row id, or -1 if
		// the insert fails.
		return db.insert(table, null, values);
	}

	public int delete() {
		return db.delete(table, getWhere(), getArgs());
	}

	public int update() {
		return db.update(table, values, getWhere(), getArgs());
	}

	private String getWhere() {
		// A null where clause means delete() and update() affect every row in the table.
		return where.length() == 0 ? null : where.toString();
	}

	private String[] getArgs() {
		// Returns null instead of an empty array when there is nothing to bind.
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return "table=" + table + " where=" + getWhere() + " args=" + args + " orderBy=" + orderBy
				+ " limit=" + limit;
	}
}
