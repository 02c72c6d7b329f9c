/*
 * Binds TokenActivity's two view fields from the given source. inject looks up the token edit
 * field and the info text by id and casts each one, and reset sets both references back to null.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

/**
 * Dynamic field and method injection for View objects.
 */
public class TokenActivity$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final TokenActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtToken, "field 'edtToken'");
    target.edtToken = (EditText) view;
    view = finder.findRequiredView(source, R.id.tvInfo, "field 'tvInfo'");
    target.tvInfo = (TextView) view;
  }

  public static void reset(TokenActivity target) {
    target.edtToken = null;
    target.tvInfo = null;
  }
}
