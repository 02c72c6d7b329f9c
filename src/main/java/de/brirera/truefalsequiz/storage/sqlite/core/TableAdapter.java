/*
 * Base for access to one table. Subclasses supply the table name, the create and upgrade SQL, and
 * the mapping between rows and ContentValues in both directions. This class runs the shared
 * queries, inserts and transactions through the owning DatabaseAdapter. An id of 0 marks a row
 * that is not yet stored: createContentValues then leaves out _id so SQLite assigns one, and
 * insertOrThrow writes the new id back into the row.
 */
package de.brirera.truefalsequiz.storage.sqlite.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * @param <T>
 *            the associated TableRow implementation
 */
public abstract class TableAdapter<T extends TableRow> {

	protected static final String TAG = "TableAdapter";
	private final DatabaseAdapter database;

	public TableAdapter(DatabaseAdapter database) {
		this.database = database;
	}

	protected final SQLiteDatabase getReadableDatabase() {
		return database.getReadableDatabase();
	}
	
	protected final SQLiteDatabase getWritableDatabase() {
		return database.getWritableDatabase();
	}
	
	protected abstract void onCreate(SQLiteDatabase db);
	
	protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	protected abstract String getTableName();
	
	protected abstract T map(ColumnNameCursorAdapter cursor);
	
	protected abstract ContentValues onCreateContentValues(T row);
	
	protected final T map(Cursor cursor) {
		return map(new ColumnNameCursorAdapter(cursor));
	}

	/**
	 * Looks a row up by its SQLite _id, logging and returning null when there is no such row.
	 */
	public T find(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(getTableName(), null, "_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return map(new ColumnNameCursorAdapter(cursor));
			}
			Log.i(TAG, getTableName() + "(" + id + ") not found");

			return null;
		} finally {
			cursor.close();
		}
	}

	public long insertOrThrow(T row) {
		long result = getWritableDatabase().insertOrThrow(getTableName(), null,
				createContentValues(row));
		// Writing the id back lets the same object be passed to update afterwards.
		row.setId(result);
		return result;
	}

	public long replaceOrThrow(T row) {
		long result = getWritableDatabase().replaceOrThrow(getTableName(),
				null, createContentValues(row));
		row.setId(result);
		return result;
	}

	protected void truncate() {
		getWritableDatabase().delete(getTableName(), null, null);
	}

	protected final ContentValues createContentValues(T row) {
		ContentValues contentValues = onCreateContentValues(row);
		if (row.getId() != 0) {
			contentValues.put("_id", row.getId());
		}
		return contentValues;
	}

	/**
	 * Every adapter reaches its database through the same open helper, so a transaction begun
	 * through one table adapter also covers writes made through the others.
	 */
	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	protected final String createPlaceholders(int count) {
		if (count < 1) {
			throw new IllegalArgumentException(
					"must create at least one placeholder");
		}
		// For count 3 this builds "?,?,?", which has five characters, that is count * 2 - 1.
		StringBuilder sb = new StringBuilder((count * 2) - 1);
		sb.append("?");
		for (int i = 1; i < count; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}
}
