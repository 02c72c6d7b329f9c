/*
 * Wires AppiraterActivity's true and false buttons to its click handlers, failing if either id is
 * missing from the layout. reset is empty because no fields are bound.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class AppiraterActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.activity.AppiraterActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.btnTrue, "method 'onTrueClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0
				) {
					target.onTrueClick();
				}
			});
		view = finder.findRequiredView(source, R.id.btnFalse, "method 'onFalseClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0
				) {
					target.onFalseClick();
				}
			});
	}

	public static void reset(de.brirera.truefalsequiz.ui.activity.AppiraterActivity target) {
	}
}
