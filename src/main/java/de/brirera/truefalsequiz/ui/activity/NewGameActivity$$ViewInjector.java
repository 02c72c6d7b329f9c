/*
 * Binds NewGameActivity's lvContent field to the view with id lvContent, failing if that view is
 * absent, and clears the field again in reset.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class NewGameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NewGameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvContent, "field 'lvContent'");
    target.lvContent = (ListView) view;
  }

  public static void reset(NewGameActivity target) {
    target.lvContent = null;
  }
}
