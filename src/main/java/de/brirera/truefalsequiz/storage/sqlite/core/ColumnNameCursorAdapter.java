package de.brirera.truefalsequiz.storage.sqlite.core;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name instead of column index.
 */
public class ColumnNameCursorAdapter {

	private final Cursor cursor;

	public ColumnNameCursorAdapter(Cursor cursor) {
		this.cursor = cursor;
	}

	public long getLong(String columnName) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
	}

	public int getInt(String columnName) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
	}

	public String getString(String columnName) {
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}

}
