/*
 * Holds one fact row in memory: its fact id, text, info and correct flag. FactTable.map fills it
 * when reading, and onCreateContentValues reads it when writing. The row id itself comes from the
 * base class.
 */
package de.brirera.truefalsequiz.storage.sqlite;

import de.brirera.truefalsequiz.storage.sqlite.core.AbstractTableRow;

public class FactRow extends AbstractTableRow {

	private int factId;
	private String text;
	private String info;
	private boolean correct;

	public void setFactId(int factId) {
		this.factId = factId;
	}

	public int getFactId() {
		return factId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public boolean isCorrect() {
		return correct;
	}

}
