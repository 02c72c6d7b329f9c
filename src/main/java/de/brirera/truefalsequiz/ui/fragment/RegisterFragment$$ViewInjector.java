/*
 * Binds the register screen's views to a RegisterFragment. inject looks up the username field and
 * the register button in source, stores both on the target, and routes button clicks to
 * onRegisterClick. reset clears both fields so the fragment no longer holds the views.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class RegisterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtUsername, "field 'edtUsername'");
    target.edtUsername = (EditText) view;
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onRegisterClick'");
    target.btnRegister = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.onRegisterClick();
      }
    });
  }

  public static void reset(RegisterFragment target) {
    target.edtUsername = null;
    target.btnRegister = null;
  }
}
