/*
 * Holds a question's server id, text and four answers as separate fields with getter and setter
 * pairs, on top of the row id the base class keeps.
 */
package de.brirera.truefalsequiz.storage.sqlite;

import de.brirera.truefalsequiz.storage.sqlite.core.AbstractTableRow;

/**
 * One stored question. The question id is separate from the SQLite _id that the base row tracks.
 */
public class QuestionRow extends AbstractTableRow {

	/**
	 * Starts at 0 until set; isNew looks only at the base row id, never at this field.
	 */
	private int questionId;
	private String text;
	/**
	 * Each answer field stays null until its setter is called.
	 */
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getAnswer4() {
		return answer4;
	}

}
