/*
 * Owns the SQLite open helper and a registry of table adapters keyed by their concrete class. The
 * constructor first asks the subclass for its adapters and then builds the helper. The helper's
 * create and upgrade callbacks pass each call on to every registered adapter, and the database
 * file is opened only on the first readable or writable request.
 */
package de.brirera.truefalsequiz.storage.sqlite.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseAdapter {

	private Map<Class<? extends TableAdapter>, TableAdapter<?>> tableAdapters = new HashMap<Class<? extends TableAdapter>, TableAdapter<?>>();
	private SQLiteOpenHelper openHelper;

	public DatabaseAdapter(Context context) {
		// Runs before the helper is built, so the helper's callbacks find the adapters; subclass
		// overrides called here run before that subclass's own instance fields are set.
		addTableAdapters();

		openHelper = new SQLiteOpenHelper(context, getDbName(), null,
				getDbVersion()) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// upgrade every table one version step at a time
				do {
					for (TableAdapter<?> tableAdapter: tableAdapters.values()) {
						// Goes one step at a time, so going from version 1 to 3 calls onUpgrade(1,
						// 2) and then onUpgrade(2, 3) on each adapter.
						tableAdapter.onUpgrade(db, oldVersion, oldVersion + 1);
					}
				} while (++oldVersion < newVersion);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				for (TableAdapter<?> tableAdapter: tableAdapters.values()) {
					tableAdapter.onCreate(db);
				}
			}

		};
	}

	private void addTableAdapters() {
		TableAdapter<?>[] tableAdapters = onCreateTableAdapters(this);
		for (TableAdapter<?> tableAdapter : tableAdapters) {
			addTableAdapter(tableAdapter);
		}
	}

	private void addTableAdapter(TableAdapter<?> tableAdapter) {
		// Keyed by the exact runtime class, so getTableAdapter needs that class and not a
		// superclass; a second adapter of the same class replaces the first.
		tableAdapters.put(tableAdapter.getClass(), tableAdapter);
	}

	public <T extends TableAdapter<?>> T getTableAdapter(Class<T> clazz) {
		@SuppressWarnings("unchecked")
		T result = (T) tableAdapters.get(clazz);
		if (result == null) {
			throw new IllegalStateException("adapter "
					+ clazz.getSimpleName() + " was not added before");
		}
		return result;
	}

	protected abstract String getDbName();

	protected abstract int getDbVersion();

	protected abstract TableAdapter<?>[] onCreateTableAdapters(
			DatabaseAdapter database);

	SQLiteDatabase getReadableDatabase() {
		return openHelper.getReadableDatabase();
	}

	SQLiteDatabase getWritableDatabase() {
		return openHelper.getWritableDatabase();
	}

	public void close() {
		openHelper.close();
	}

}
