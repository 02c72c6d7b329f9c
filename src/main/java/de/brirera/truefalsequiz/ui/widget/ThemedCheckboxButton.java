/*
 * Themed button whose right compound drawable shows a checkbox on or off to match the checked
 * flag; it starts unchecked.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.R;

/**
 * A themed button that shows a checkbox icon on its right side.
 */
public class ThemedCheckboxButton extends ThemedButton {

	private boolean checked;

	public ThemedCheckboxButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setChecked(false);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateCheckboxDrawable();
	}

	public boolean isChecked() {
		return checked;
	}

	private void updateCheckboxDrawable() {
		// Index 2 is dropped and the left, top and bottom drawables are set back, so only the
		// right slot changes.
		Drawable[] orig = getCompoundDrawables();

		Drawable right = getContext().getResources()
				.getDrawable(checked ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);

		// Intrinsic bounds give the newly loaded drawable its natural size.
		setCompoundDrawablesWithIntrinsicBounds(orig[0], orig[1], right, orig[3]);
	}

}
