/*
 * Binds LoginFragment's token field and login button from a source view through the ButterKnife
 * finder, sends button clicks to onLoginClick, and clears both references again in reset.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.fragment.LoginFragment target, Object source) {
    View view;
    // If the layout lacks this id, findRequiredView fails, and this string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.edtToken, "field 'edtToken'");
    target.edtToken = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onLoginClick();
        }
      });
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView; the fields stay null until inject runs for
   * a new view.
   */
  public static void reset(de.brirera.truefalsequiz.ui.fragment.LoginFragment target) {
    target.edtToken = null;
    target.btnLogin = null;
  }
}
