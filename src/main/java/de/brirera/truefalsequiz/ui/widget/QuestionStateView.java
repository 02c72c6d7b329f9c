/*
 * Image view that shows whatever drawable a QuestionState supplies for itself, looked up with this
 * view's context.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.brirera.truefalsequiz.model.QuestionState;

public class QuestionStateView extends ImageView {

	public QuestionStateView(Context context) {
		super(context);

		init();
	}

	public QuestionStateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public QuestionStateView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	private void init() {
		// Gives the layout editor preview an image by showing the CORRECT state.
		if (isInEditMode()) {
			setQuestionState(QuestionState.CORRECT);
		}
	}

	public void setQuestionState(QuestionState questionState) {
		// questionState must not be null, since a method is called on it.
		setImageDrawable(questionState.getStateDrawable(getContext()));
	}

}
