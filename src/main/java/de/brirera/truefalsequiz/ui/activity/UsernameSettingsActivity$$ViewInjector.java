/*
 * Binds UsernameSettingsActivity's save button and username field by id. It also routes a click on
 * the button to the activity's onSaveClick, and reset clears both field references.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

/**
 * Dynamic field and method injection for View objects.
 */
public class UsernameSettingsActivity$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final UsernameSettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = (Button) view;
    // The listener is attached to the looked-up view itself, so a button click reaches onSaveClick
    // without the activity registering any listener of its own.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.onSaveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edtUsername, "field 'edtUsername'");
    target.edtUsername = (EditText) view;
  }

  public static void reset(UsernameSettingsActivity target) {
    target.btnSave = null;
    target.edtUsername = null;
  }
}
