/*
 * Base for database managers: subclasses supply the SQLiteOpenHelper, openDatabase asks it for a
 * writable database, and closeDatabase closes mHelper when it is set.
 */
package com.android.smart.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDBManager {

	protected Context mContext = null;
	protected SQLiteOpenHelper mHelper;

	protected AbstractDBManager(Context context) {
		this.mContext = context;
	}

	public abstract SQLiteOpenHelper getDatabaseHelper();

	public SQLiteDatabase openDatabase() {
		return getDatabaseHelper().getWritableDatabase();
	}

	public void closeDatabase() {
		// Closes only mHelper, so the helper from getDatabaseHelper is closed here only if the
		// subclass has also stored it in mHelper.
		if (mHelper != null) {
			mHelper.close();
		}
	}
}
