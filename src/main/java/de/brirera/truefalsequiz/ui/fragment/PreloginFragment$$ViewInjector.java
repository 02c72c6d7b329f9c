/*
 * Binds PreloginFragment's four answer text views from a source view and gives each one a click
 * listener. The first two go to their suggestion handlers, the third goes to the custom username
 * handler and the fourth goes to the login handler. reset nulls all four references, so the
 * fragment must not use them between view destruction and the next inject.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class PreloginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.fragment.PreloginFragment target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of the four ids fails here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.btnAnswer1, "field 'btnAnswer1' and method 'onAnswer1Click'");
    target.btnAnswer1 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAnswer2, "field 'btnAnswer2' and method 'onAnswer2Click'");
    target.btnAnswer2 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer2Click();
        }
      });
    // The third and fourth buttons call differently named handlers, so renaming those fragment
    // methods also means changing these calls.
    view = finder.findRequiredView(source, R.id.btnAnswer3, "field 'btnAnswer3' and method 'onAnswerCustomUsernameClick'");
    target.btnAnswer3 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswerCustomUsernameClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAnswer4, "field 'btnAnswer4' and method 'onAnswerLoginClick'");
    target.btnAnswer4 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswerLoginClick();
        }
      });
  }

  /**
   * Runs through ButterKnife.reset in onDestroyView and clears only the fields; the click
   * listeners stay on the old views.
   */
  public static void reset(de.brirera.truefalsequiz.ui.fragment.PreloginFragment target) {
    target.btnAnswer1 = null;
    target.btnAnswer2 = null;
    target.btnAnswer3 = null;
    target.btnAnswer4 = null;
  }
}
