/*
 * Maps QuestionRow objects to the question table, with one row per question holding its text and
 * four answer strings in fixed columns. Rows carry the SQLite _id as primary key, and a unique
 * index on questionId lets findByQuestionId return at most one row for a model question id.
 * onCreateContentValues and map mirror each other column for column, so a new column must be added
 * to CREATE_SQL, Columns and both methods.
 */
package de.brirera.truefalsequiz.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import de.brirera.truefalsequiz.storage.sqlite.core.ColumnNameCursorAdapter;
import de.brirera.truefalsequiz.storage.sqlite.core.DatabaseAdapter;
import de.brirera.truefalsequiz.storage.sqlite.core.UpdateTableAdapter;

public class QuestionTable extends UpdateTableAdapter<QuestionRow> {

	public static final String TABLE_NAME = "question";

	private static final String CREATE_SQL =
			"CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
					Columns.QUESTION_ID + " INTEGER," +
					Columns.QUESTION_TEXT + " TEXT," +
					Columns.ANSWER_1 + " TEXT," +
					Columns.ANSWER_2 + " TEXT," +
					Columns.ANSWER_3 + " TEXT," +
					Columns.ANSWER_4 + " TEXT);";
	/**
	 * This index rejects duplicate questionId values, which is why callers look a question up
	 * before inserting it.
	 */
	private static final String CREATE_INDEX =
			"CREATE UNIQUE INDEX questionId ON " + TABLE_NAME + "(" + Columns.QUESTION_ID + ");";

	private interface Columns extends BaseColumns {
		public static final String QUESTION_ID = "questionId";
		public static final String QUESTION_TEXT = "questionText";
		public static final String ANSWER_1 = "answer1";
		public static final String ANSWER_2 = "answer2";
		public static final String ANSWER_3 = "answer3";
		public static final String ANSWER_4 = "answer4";
	}

	public QuestionTable(DatabaseAdapter database) {
		super(database);
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the table must exist before the index
		// on it can be created, hence this order.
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

	public QuestionRow findByQuestionId(int questionId) {
		// Returns the first matching row, or null when there is none; the cursor is closed in
		// finally even when map throws.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, null,
				Columns.QUESTION_ID + " = ?",
				new String[] { String.valueOf(questionId) }, null, null, null);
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
	protected ContentValues onCreateContentValues(QuestionRow row) {
		ContentValues values = new ContentValues(8);
		values.put(Columns.QUESTION_ID, row.getQuestionId());
		values.put(Columns.QUESTION_TEXT, row.getText());
		values.put(Columns.ANSWER_1, row.getAnswer1());
		values.put(Columns.ANSWER_2, row.getAnswer2());
		values.put(Columns.ANSWER_3, row.getAnswer3());
		values.put(Columns.ANSWER_4, row.getAnswer4());

		return values;
	}

	@Override
	protected QuestionRow map(ColumnNameCursorAdapter cursor) {
		QuestionRow entity = new QuestionRow();

		// The _id is copied so that update, which rejects id 0, can target this row.
		entity.setId(cursor.getLong(Columns._ID));
		entity.setQuestionId(cursor.getInt(Columns.QUESTION_ID));
		entity.setText(cursor.getString(Columns.QUESTION_TEXT));
		entity.setAnswer1(cursor.getString(Columns.ANSWER_1));
		entity.setAnswer2(cursor.getString(Columns.ANSWER_2));
		entity.setAnswer3(cursor.getString(Columns.ANSWER_3));
		entity.setAnswer4(cursor.getString(Columns.ANSWER_4));

		return entity;
	}

}
