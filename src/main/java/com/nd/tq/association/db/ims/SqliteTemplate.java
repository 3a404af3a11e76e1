/*
 * Runs Query objects against the current user's chat database and turns the cursors into plain
 * results. Each method fetches the UDatabase singleton, attaches a writable database for insert,
 * delete and update or a readable one for selects, then calls the matching Query operation.
 * Because UDatabase switches files when the logged-in user changes, every call runs against
 * whichever user's database is current at that moment.
 */
package com.nd.tq.association.db.ims;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqliteTemplate {
		
	private Context mContext;
	private static final String TAG = "SqliteTemplate";
	
	private boolean DEBUG = false;
    
	public SqliteTemplate(Context context){
		mContext = context;
	}
	public long insert(Query query) {
		UDatabase udb = UDatabase.getInstance(mContext);
		// The database is set on the query before each call, so a query object reused after a user
		// switch writes to the new user's file.
		query.setDb(udb.getDb(true));

		long result = query.insert();
		if (DEBUG) {
			Log.v(TAG,
					(result != -1 ? "[Success] " : "[Fail] ") + "Insert "
							+ query.getContentValues().toString());
		}
		return result;
	}
	public boolean delete(Query query) {
		UDatabase udb = UDatabase.getInstance(mContext);
		query.setDb(udb.getDb(true));

		int result = query.delete();
		if (DEBUG) {
			Log.v(TAG,
					(result > 0 ? "[Success] " : "[Fail] ") + "Delete "
							+ query.toString());
		}

		// True only if at least one row was removed; a condition that matches nothing returns
		// false.
		return result > 0;
	}
	/**
	 * The moveToFirst result is ignored, so the mapper also runs on an empty cursor and must check
	 * for it; rowNum here is the total row count, not a row index.
	 */
	public  <T> T queryForObject(Query query, RowMapper<T> rowMapper) {
		UDatabase udb = UDatabase.getInstance(mContext);
		query.setDb(udb.getDb(false));

		Cursor cursor = query.select();
		T result = null;
		if (cursor != null) {
			cursor.moveToFirst();
			result = rowMapper.mapRow(cursor, cursor.getCount());
			cursor.close();
		}
		return result;
	}
	/**
	 * Precondition: the query yields at most two rows; each row's first column fills the next
	 * slot, and missing rows leave 0, e.g. a single row of 5 gives {5, 0}.
	 */
	public long[] queryForSumLong(Query query) {
		long[] c = new long[2];
		 Cursor cursor = queryForCursor(query);
		   
		   int i = 0;
		   while(cursor.moveToNext()){
			   c[i] = cursor.getLong(0);
			   i++;
		   }
		   cursor.close();
		   return c;
	}
	/**
	 * Returns 0 when there is no row, so a count of zero and an empty result look the same.
	 */
	public int queryForInt(Query query) {
		UDatabase udb = UDatabase.getInstance(mContext);
		query.setDb(udb.getDb(false));

		int c = 0;
		Cursor cursor = query.select();
		if (cursor != null && cursor.moveToFirst()) {
			c = cursor.getInt(0);
		}
		cursor.close();
		return c;
	}
	   public long queryForLong(Query query){
		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));
		   
		   long c = 0;
		   Cursor cursor = query.select();
		   if(cursor != null && cursor.moveToFirst()){
			   c = cursor.getLong(0);
		   }
		   cursor.close();
		   return c;
	   }
	   public long[] queryForLongArray(Query query) {

		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));

		   long[] c = new long[2];
		   Cursor cursor = query.select();
		   if (cursor != null && cursor.moveToFirst()) {
			   c[0] = cursor.getLong(0);
			   c[1] = cursor.getLong(1);
		   }
		   cursor.close();
		   return c;

	   }

	   public String queryForOneString(Query query) {
		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));

		   String s = null;
		   Cursor cursor = query.select();
		   if (cursor != null && cursor.moveToFirst()) {
			   s = cursor.getString(0);
		   }
		   cursor.close();
		   return s;

	   }

	   public String[] queryForArrString(Query query) {

		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));

		   String[] c = new String[2];
		   Cursor cursor = query.select();
		   if (cursor != null && cursor.moveToFirst()) {
			   c[0] = cursor.getString(0);
			   c[1] = cursor.getString(1);
		   }
		   cursor.close();
		   return c;

	   }

	   /**
	    * Joins the first column of every row as longs with commas and no trailing comma, e.g. rows
	    * 3, 7, 9 give "3,7,9"; no rows give an empty string.
	    */
	   public String queryForString(Query query) {
	   StringBuffer bf = new StringBuffer();
	   Cursor cursor = queryForCursor(query);
	   while(cursor.moveToNext()){
		   bf.append(cursor.getLong(0));
		   if(cursor.isLast()){//最后一项后面不加逗号
		   }else{
			   bf.append(",");
		   }
	   }
	   cursor.close();
	   return bf.toString();
		}
	   /**
	    * Each row is mapped with rowNum fixed at 1, so mappers here cannot use it as an index.
	    */
	   public <T> List<T> queryForList(Query query, RowMapper<T> rowMapper){
		   List<T> result = new ArrayList<T>();

		   Cursor cursor = queryForCursor(query);
		   while (cursor.moveToNext()) {
			   result.add(rowMapper.mapRow(cursor, 1));
		   }
		   cursor.close();
		   return result;

	   }
	   /**
	    * The caller owns the returned cursor and must close it.
	    */
	   public Cursor queryForCursor(Query query){
		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));

		   Cursor cursor = query.select();

		   return cursor;

	   }
	   public Cursor queryForCursor(Query query,String querySql){
		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(false));

		   Cursor cursor = query.select(querySql);

		   return cursor;

	   }
	   public int update(Query query) {
		   UDatabase udb = UDatabase.getInstance(mContext);
		   query.setDb(udb.getDb(true));

		   return query.update();
	   }
	   
       
       
}
