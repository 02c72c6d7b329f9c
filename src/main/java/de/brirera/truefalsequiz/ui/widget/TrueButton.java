/*
 * Concrete TrueFalseButton labelled TRUE with the btn_true background.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.R;

/**
 * A True button.
 *
 */
public class TrueButton extends TrueFalseButton {

	public TrueButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getStatementText() {
		// The base class upper-cases this text before showing it.
		return "TRUE";
	}

	@Override
	protected int getStatementBackgroundResId() {
		return R.drawable.btn_true;
	}

}
