/*
 * Maps FactRow objects to the fact table. Rows are keyed by the SQLite _id, while the unique index
 * on factId makes that column a second key, which findByFactId uses to fetch at most one row.
 * onCreateContentValues and map are the two directions of the same column mapping, so they must
 * stay in step when a column is added.
 */
package de.brirera.truefalsequiz.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import de.brirera.truefalsequiz.storage.sqlite.core.ColumnNameCursorAdapter;
import de.brirera.truefalsequiz.storage.sqlite.core.DatabaseAdapter;
import de.brirera.truefalsequiz.storage.sqlite.core.UpdateTableAdapter;

public class FactTable extends UpdateTableAdapter<FactRow> {
	
	public static final String TABLE_NAME = "fact";

	private static final String CREATE_SQL =
			"CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
					Columns.FACT_ID + " INTEGER," +
					Columns.FACT_TEXT + " TEXT," +
					Columns.FACT_CORRECT + " INTEGER," +
					Columns.FACT_INFO + " TEXT);";
	/**
	 * A second row with the same factId breaks this index, which makes insertOrThrow throw.
	 */
	private static final String CREATE_INDEX =
			"CREATE UNIQUE INDEX factId ON " + TABLE_NAME + "(" + Columns.FACT_ID + ");";

	private interface Columns extends BaseColumns {
		public static final String FACT_ID = "factId";
		public static final String FACT_TEXT = "factText";
		public static final String FACT_CORRECT = "factCorrect";
		public static final String FACT_INFO = "factInfo";
	}

	public FactTable(DatabaseAdapter database) {
		super(database);
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
		db.execSQL(CREATE_INDEX);
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	public FactRow findByFactId(int factId) {
		// Returns null when no row matches; the cursor is closed in finally on every path,
		// including when map throws.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, null,
				Columns.FACT_ID + " = ?",
				new String[] { String.valueOf(factId) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return map(cursor);
			}
			
			return null;
		} finally {
			cursor.close();
		}
	}

	@Override
	protected ContentValues onCreateContentValues(FactRow row) {
		ContentValues values = new ContentValues(3);
		values.put(Columns.FACT_ID, row.getFactId());
		values.put(Columns.FACT_TEXT, row.getText());
		values.put(Columns.FACT_INFO, row.getInfo());
		// The boolean is stored as 1 or 0, and map reads only 1 back as true, so any other stored
		// value counts as false.
		values.put(Columns.FACT_CORRECT, row.isCorrect() ? 1 : 0);
		
		return values;
	}

	@Override
	protected FactRow map(ColumnNameCursorAdapter cursor) {
		FactRow entity = new FactRow();
		
		// The _id is copied so that a later update, which rejects id 0, can find this row.
		entity.setId(cursor.getLong(Columns._ID));
		entity.setFactId(cursor.getInt(Columns.FACT_ID));
		entity.setText(cursor.getString(Columns.FACT_TEXT));
		entity.setInfo(cursor.getString(Columns.FACT_INFO));
		entity.setCorrect(cursor.getInt(Columns.FACT_CORRECT) == 1);
		
		return entity;
	}

}
