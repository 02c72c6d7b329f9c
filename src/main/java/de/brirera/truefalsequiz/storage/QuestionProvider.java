/*
 * Connects the quiz model objects to the question and fact tables. The save methods copy each
 * question or fact of a round into its table, inside one transaction per round. Each item is first
 * looked up by its model id, and then isNew decides between insertOrThrow and update. The resolve
 * methods go the other way: they fill the text, answers, info and correct flag of a pending game's
 * model objects from the stored rows, and leave any object without a stored row unchanged.
 */
package de.brirera.truefalsequiz.storage;

import de.brirera.truefalsequiz.model.Fact;
import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.model.QuizRound;
import de.brirera.truefalsequiz.storage.sqlite.FactRow;
import de.brirera.truefalsequiz.storage.sqlite.FactTable;
import de.brirera.truefalsequiz.storage.sqlite.QuestionRow;
import de.brirera.truefalsequiz.storage.sqlite.QuestionTable;

public class QuestionProvider {

	private final QuestionTable questionTable;
	private final FactTable factTable;

	/**
	 * Both table classes must have been registered by the database adapter, otherwise
	 * getTableAdapter throws IllegalStateException.
	 */
	public QuestionProvider(GameDatabaseAdapter db) {
		this.questionTable = db.getTableAdapter(QuestionTable.class);
		this.factTable = db.getTableAdapter(FactTable.class);
	}

	public void saveQuestions(QuizRound quizRound) {
		// Any exception skips setTransactionSuccessful, so endTransaction rolls back the whole
		// round instead of keeping the questions saved so far.
		questionTable.beginTransaction();
		try {
			for (int i = 0; i < quizRound.getLength(); i++) {
				saveQuestion(quizRound.getQuestion(i));
			}
			questionTable.setTransactionSuccessful();
		} finally {
			questionTable.endTransaction();
		}
	}

	public void saveFacts(FactRound factRound) {
		factTable.beginTransaction();
		try {
			for (int i = 0; i < factRound.getLength(); i++) {
				saveFact(factRound.getFact(i));
			}
			factTable.setTransactionSuccessful();
		} finally {
			factTable.endTransaction();
		}
	}

	public void resolveQuestions(Game pendingGame) {
		// Quiz rounds are fetched by the numbers 1 to 4, and a null round is skipped; a null fact
		// round is skipped too.
		for (int i = 1; i <= 4; i++) {
			QuizRound quizRound = pendingGame.getQuizRound(i);
			if (quizRound != null) {
				resolveQuestions(quizRound);
			}
		}
		FactRound factRound = pendingGame.getFactRound();
		if (factRound != null) {
			resolveFacts(factRound);
		}
	}
	
	private void resolveQuestions(QuizRound quizRound) {
		for (int i = 0; i < quizRound.getLength(); i++) {
			Question question = quizRound.getQuestion(i);
			resolveQuestion(question);
		}
	}
	
	private void resolveQuestion(Question question) {
		QuestionRow row = questionTable.findByQuestionId(
				question.getId());
		if (row != null) {
			question.setText(row.getText());
			// Answer order is kept, so answer1 to answer4 become indexes 0 to 3 of the array.
			question.setAnswers(new String[] { row.getAnswer1(), row.getAnswer2(), row.getAnswer3(), row.getAnswer4() });
		}
	}

	private void resolveFacts(FactRound factRound) {
		for (int i = 0; i < factRound.getLength(); i++) {
			Fact fact = factRound.getFact(i);
			resolveFact(fact);
		}
	}

	private void resolveFact(Fact fact) {
		FactRow row = factTable.findByFactId(fact.getId());
		if (row != null) {
			fact.setText(row.getText());
			fact.setInfo(row.getInfo());
			fact.setCorrect(row.isCorrect());
		}
	}

	private void saveQuestion(Question question) {
		// Looking the row up first avoids an insert that would break the unique questionId index
		// when a question is saved a second time.
		QuestionRow row = questionTable.findByQuestionId(question.getId());
		if (row == null) {
			row = new QuestionRow();
		}
		
		row.setQuestionId(question.getId());
		row.setText(question.getText());
		row.setAnswer1(question.getAnswer(0));
		row.setAnswer2(question.getAnswer(1));
		row.setAnswer3(question.getAnswer(2));
		row.setAnswer4(question.getAnswer(3));

		if (row.isNew()) {
			questionTable.insertOrThrow(row);
		} else {
			questionTable.update(row);
		}
	}

	private void saveFact(Fact fact) {
		FactRow row = factTable.findByFactId(fact.getId());
		if (row == null) {
			row = new FactRow();
		}

		row.setFactId(fact.getId());
		row.setText(fact.getText());
		row.setInfo(fact.getInfo());
		row.setCorrect(fact.isCorrect());

		if (row.isNew()) {
			factTable.insertOrThrow(row);
		} else {
			factTable.update(row);
		}
	}

}
