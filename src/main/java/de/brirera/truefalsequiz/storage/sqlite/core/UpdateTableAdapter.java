/*
 * Adds update and delete by _id to a table adapter, for tables whose rows change after they are
 * inserted.
 */
package de.brirera.truefalsequiz.storage.sqlite.core;

import android.content.ContentValues;

public abstract class UpdateTableAdapter<T extends TableRow> extends TableAdapter<T> {

	public UpdateTableAdapter(DatabaseAdapter database) {
		super(database);
	}

	public void update(T row) {
		// An id of 0 means the row was never stored, so there is no _id to match.
		if (row.getId() == 0) {
			throw new IllegalArgumentException("can not update row with no id");
		}
		ContentValues values = createContentValues(row);
		getWritableDatabase().update(getTableName(), values, "_id = ?",
				new String[] { String.valueOf(row.getId()) });
	}

	protected void delete(long id) {
		getWritableDatabase().delete(getTableName(), "_id = ?",
				new String[] { String.valueOf(id) });
	}
}
