/*
 * Holds the SQLite type name for columns that store raw bytes.
 */
package org.obtebex.android.persistence;

/**
 * SQLite column types, written verbatim into the CREATE TABLE statement.
 */
public class ColumnType {
	public static final String BLOB = "BLOB";
}
