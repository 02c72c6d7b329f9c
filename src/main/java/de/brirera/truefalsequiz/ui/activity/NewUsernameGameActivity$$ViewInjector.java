/*
 * Connects NewUsernameGameActivity to its layout: it finds the search button and username field by
 * id, failing if either is missing, stores them in the activity's fields and sends button clicks
 * to onSearchClick. reset clears both fields.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class NewUsernameGameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewUsernameGameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onSearchClick'");
    target.btnSearch = (Button) view;
    // The listener is attached while view still holds the button, before the variable is reused
    // for the username field.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edtUsername, "field 'edtUsername'");
    target.edtUsername = (EditText) view;
  }

  public static void reset(NewUsernameGameActivity target) {
    target.btnSearch = null;
    target.edtUsername = null;
  }
}
