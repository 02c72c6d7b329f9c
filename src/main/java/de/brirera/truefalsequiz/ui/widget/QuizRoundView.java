/*
 * Round view for a quiz round. It shows the round number from the roundNumber attribute,
 * defaulting to 1. It also gives the base class the layout, the round length and a playable round
 * of blank questions.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.model.QuizRound;

public class QuizRoundView extends AbstractRoundView {

	public QuizRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.QuizRoundView);

		int roundNumber = attributes.getInt(R.styleable.QuizRoundView_roundNumber, 1);

		attributes.recycle();

		// Relies on the base constructor having set tvRoundNumber before this line runs.
		tvRoundNumber.setText(String.valueOf(roundNumber));
	}

	@Override
	protected AbstractRound createEmptyPlayableRound() {
		// Both the array size and getLength come from QuizRound.getRoundLength, so they always
		// agree; each slot gets a new Question instead of null.
		final Question[] questions = new Question[QuizRound.getRoundLength()];
		for (int i = 0; i < questions.length; i++) {
			questions[i] = new Question();
		}

		QuizRound round = new QuizRound();
		round.setQuestions(questions);

		return round;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_quiz_round;
	}

	@Override
	protected int getLength() {
		return QuizRound.getRoundLength();
	}

}
