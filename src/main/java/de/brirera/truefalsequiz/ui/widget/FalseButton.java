/*
 * A true/false button for the false answer, supplying its false background drawable and "FALSE"
 * label to the base class.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.R;

public class FalseButton extends TrueFalseButton {

	public FalseButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getStatementBackgroundResId() {
		return R.drawable.btn_false;
	}

	@Override
	protected String getStatementText() {
		return "FALSE";
	}

}
