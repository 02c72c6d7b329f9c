/*
 * Holds a question a user proposes. The text and correct answer are fixed at construction, while
 * up to three false answers and a category are optional and can be set later. Each has method
 * treats only null as not set, so an empty string counts as present.
 */
package de.brirera.truefalsequiz.model;

/**
 * Model class for proposed questions.
 */
public class ProposedQuestion {

	private final String text;
	private final String correctAnswer;

	private String falseAnswer1;
	private String falseAnswer2;
	private String falseAnswer3;

	private Category category;

	/**
	 * Neither argument is checked, so a null text or correct answer is stored as given.
	 */
	public ProposedQuestion(String text, String correctAnswer) {
		this.text = text;
		this.correctAnswer = correctAnswer;
	}

	public String getText() {
		return text;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public boolean hasFalseAnswer1() {
		return falseAnswer1 != null;
	}

	public String getFalseAnswer1() {
		return falseAnswer1;
	}

	public void setFalseAnswer1(String falseAnswer1) {
		this.falseAnswer1 = falseAnswer1;
	}

	public boolean hasFalseAnswer2() {
		return falseAnswer2 != null;
	}

	public String getFalseAnswer2() {
		return falseAnswer2;
	}

	public void setFalseAnswer2(String falseAnswer2) {
		this.falseAnswer2 = falseAnswer2;
	}

	public boolean hasFalseAnswer3() {
		return falseAnswer3 != null;
	}

	public String getFalseAnswer3() {
		return falseAnswer3;
	}

	public void setFalseAnswer3(String falseAnswer3) {
		this.falseAnswer3 = falseAnswer3;
	}

	public boolean hasCategory() {
		return category != null;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
