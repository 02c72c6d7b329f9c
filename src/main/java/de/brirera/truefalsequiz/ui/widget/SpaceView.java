package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.view.View;

import de.brirera.truefalsequiz.R;

/**
 * Utility view that is used for inserting space in arbitrary layouts.
 * 
 *
 */
public final class SpaceView extends View {

	/**
	 * Without a given dimension the height defaults to gapLarge; only the minimum height is set,
	 * never the width.
	 */
	public SpaceView(Context context) {
		super(context);

		// Set some dimension
		setMinimumHeight(context.getResources().getDimensionPixelOffset(
				R.dimen.gapLarge));
	}

	public SpaceView(Context context, int dimenResId) {
		super(context);

		setMinimumHeight(context.getResources().getDimensionPixelOffset(
				dimenResId));
	}

}
