/*
 * Turns the cursor's current row into one T for SqliteTemplate.
 */
package com.nd.tq.association.db.ims;

import android.database.Cursor;

public interface RowMapper<T> {

	public T mapRow(Cursor cursor, int rowNum);
}
