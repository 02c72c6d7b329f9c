/*
 * A round of three questions in one category. The question array and category are set from
 * outside. getQuestionToAnswer walks the array in order to find the first question the user has
 * not answered.
 */
package de.brirera.truefalsequiz.model;

/**
 * The classic quiz gameplay game round.
 * 
 */
public class QuizRound extends AbstractRound {

	private Category category;

	private Question[] questions;

	/**
	 * Fixed at 3 for every round, and getLength returns this same value.
	 */
	public static int getRoundLength() {
		return 3;
	}

	@Override
	public int getLength() {
		return getRoundLength();
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	@Override
	public Category getCategory() {
		return category;
	}

	public void setQuestions(Question[] questions) {
		this.questions = questions;
	}

	@Override
	protected AbstractQuestion[] getQuestions() {
		return questions;
	}

	@Override
	public Question getQuestion(int i) {
		// No bounds or null check, so this throws if questions was never set or i is out of range.
		return questions[i];
	}

	public Question getQuestionToAnswer() {
		if (questions != null) {
			for (Question question : questions) {
				if (!question.isAnsweredByUser()) {
					return question;
				}
			}
		}

		// Also reached when questions was never set. For example, with the first two questions
		// answered, the loop above returns the third instead.
		throw new IllegalArgumentException("no question to answer found " + this);
	}

	@Override
	public String toString() {
		return "QuizRound{" +
				"category=" + category +
				'}';
	}

}
