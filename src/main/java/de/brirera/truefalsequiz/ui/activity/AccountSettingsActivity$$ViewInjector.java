/*
 * Binds AccountSettingsActivity's views. findRequiredView fails with the given description when an
 * id is missing from the layout, found views are cast into the activity's fields, and clicks
 * forward to its handler methods. reset clears the two field references, while the click listeners
 * stay on the views.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class AccountSettingsActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.activity.AccountSettingsActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.btnUsername, "field 'btnUsername' and method 'onUsernameClick'");
		target.btnUsername = (android.widget.TextView) view;
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0
				) {
					target.onUsernameClick();
				}
			});
		view = finder.findRequiredView(source, R.id.btnPicture, "field 'btnPicture' and method 'onPictureClick'");
		target.btnPicture = (android.widget.TextView) view;
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0
				) {
					target.onPictureClick();
				}
			});
		// btnToken is bound only to a click handler and has no field, so reset has nothing to
		// clear for it.
		view = finder.findRequiredView(source, R.id.btnToken, "method 'onTokenClick'");
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(
					android.view.View p0
				) {
					target.onTokenClick();
				}
			});
	}

	public static void reset(de.brirera.truefalsequiz.ui.activity.AccountSettingsActivity target) {
		target.btnUsername = null;
		target.btnPicture = null;
	}
}
