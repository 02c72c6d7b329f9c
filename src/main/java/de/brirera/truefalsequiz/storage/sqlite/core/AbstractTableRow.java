package de.brirera.truefalsequiz.storage.sqlite.core;

/**
 * Holds the SQLite _id of a row; 0 means the row is not stored yet.
 */
public abstract class AbstractTableRow implements TableRow {

	private long id;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public boolean isNew() {
		return id == 0;
	}

}
