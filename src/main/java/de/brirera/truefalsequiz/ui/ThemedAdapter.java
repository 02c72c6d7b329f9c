/*
 * Gives list rows a grouped look. Subclasses build each row in onGetView; getView then sets a
 * background chosen by the row's position and resets its padding. Because getView is final, no row
 * can skip this styling.
 */
package de.brirera.truefalsequiz.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.brirera.truefalsequiz.R;

public abstract class ThemedAdapter extends BaseAdapter {

	private final int edgeHeight;
	private final int horizontalPadding;

	public ThemedAdapter(final Context context) {
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Converts dp to pixels and truncates the result; at density 2.0, 9.5dp gives 19px and
		// 18dp gives 36px.
		this.edgeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.5f, displayMetrics);
		this.horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = this.onGetView(position, convertView, parent);
		this.applyBackground(position, view);
		return view;
	}

	private void applyBackground(final int position, final View view) {
		final int drawableId;
		boolean applyBottom = false;

		// A single row takes the single background. Otherwise the first row is top, the last is
		// bottom and the rest are middle; e.g. with 3 rows: top, middle, bottom.
		if (this.getCount() == 1) {
			drawableId = R.drawable.sel_list_single;
			applyBottom = true;
		} else if (position == 0) {
			drawableId = R.drawable.sel_list_top;
		} else if (position == this.getCount() - 1) {
			drawableId = R.drawable.sel_list_bottom;
			applyBottom = true;
		} else {
			drawableId = R.drawable.sel_list_middle;
		}

		view.setBackgroundResource(drawableId);

		// Read after setBackgroundResource, which may have applied the background's own padding.
		// Bottom padding is edgeHeight only on the last or single row and 0 elsewhere, replacing
		// whatever the row had.
		final int topPadding = view.getPaddingTop();
		final int bottomPadding = applyBottom ? this.edgeHeight : 0;
		view.setPadding(this.horizontalPadding, topPadding, this.horizontalPadding, bottomPadding);
	}

	protected abstract View onGetView(final int position, final View convertView, final ViewGroup parent);
}
