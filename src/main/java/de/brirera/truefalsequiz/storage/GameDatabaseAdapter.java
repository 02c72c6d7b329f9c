/*
 * Sets up the app's SQLite database file under DB_NAME at schema version 1, holding a question
 * table and a fact table. The base class builds both adapters while it is being constructed and
 * creates their tables when the file is first opened.
 */
package de.brirera.truefalsequiz.storage;

import android.content.Context;

import de.brirera.truefalsequiz.storage.sqlite.FactTable;
import de.brirera.truefalsequiz.storage.sqlite.QuestionTable;
import de.brirera.truefalsequiz.storage.sqlite.core.DatabaseAdapter;
import de.brirera.truefalsequiz.storage.sqlite.core.TableAdapter;

public class GameDatabaseAdapter extends DatabaseAdapter {

	private static final String DB_NAME = "game.db";
	/**
	 * Raising this makes the base class run each table's onUpgrade once per version step.
	 */
	private static final int DB_VERSION = 1;

	public GameDatabaseAdapter(Context context) {
		super(context);
	}

	@Override
	public String getDbName() {
		return DB_NAME;
	}

	@Override
	protected int getDbVersion() {
		return DB_VERSION;
	}

	@Override
	protected TableAdapter<?>[] onCreateTableAdapters(DatabaseAdapter database) {
		return new TableAdapter<?>[] {
				new QuestionTable(database),
				new FactTable(database)
		};
	}

}
