/*
 * Holds a changeable column name and SQL type pair, which the object store inserts into CREATE
 * TABLE, ALTER TABLE and primary-key text.
 */
package org.obtebex.android.persistence;

public class ColumnDefintion {

	private String columnName;
	private String columnType;

	public ColumnDefintion( String columnName, String columnType ) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public void setColumnName( String columnName ) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnType( String columnType ) {
		this.columnType = columnType;
	}

	public String getColumnType() {
		return this.columnType;
	}

	/**
	 * Example: name id and type TEXT give "id(TEXT)".
	 */
	public String toString() {
		return getColumnName() + "(" + getColumnType() + ")";
	}
}
