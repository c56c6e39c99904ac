/*
 * Counts a table's rows through DatabaseUtils.queryNumEntries; isEmpty is true exactly when that
 * count is zero.
 */
package org.obtebex.android.util;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Databases {

	public static boolean isEmpty(SQLiteDatabase db, String table) {
		return getRowCount(db, table) == 0;
	}

	public static long getRowCount(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}
}
