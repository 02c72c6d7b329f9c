/*
 * Maps each question state to the background drawable shown for it. The fixed states load their
 * resource id on each call. WAITING overrides the lookup and builds a new drawable that alternates
 * between two blue hexagon backgrounds.
 */
package de.brirera.truefalsequiz.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.drawable.BlinkDrawable;

public enum QuestionState {
	CORRECT(R.drawable.bg_hex_green),

	INCORRECT(R.drawable.bg_hex_red),

	EMPTY(R.drawable.bg_hex_empty),

	UNREVEALED(R.drawable.bg_hex_question),

	/**
	 * The 0 id is never loaded because this constant overrides getStateDrawable.
	 */
	WAITING(0) {
		@Override
		public Drawable getStateDrawable(Context context) {
			return new BlinkDrawable(context, 1000L, R.drawable.bg_hex_blue, R.drawable.bg_hex_blue_empty);
		}

	};

	private int stateDrawableId;

	private QuestionState(int stateDrawableId) {
		this.stateDrawableId = stateDrawableId;
	}

	public Drawable getStateDrawable(Context context) {
		return context.getResources().getDrawable(stateDrawableId);
	}
}
