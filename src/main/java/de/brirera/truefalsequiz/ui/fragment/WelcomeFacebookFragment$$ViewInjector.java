/*
 * Binds WelcomeFacebookFragment's views. inject stores the Facebook button on the target and makes
 * it call onRegisterClick. It also makes the no-Facebook view call onLoginClick without keeping
 * that view, so reset clears only btnFacebook.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class WelcomeFacebookFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeFacebookFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onRegisterClick'");
    target.btnFacebook = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.onRegisterClick();
      }
    });
    // Any view can take a click listener, so this one is never cast or stored.
    view = finder.findRequiredView(source, R.id.tvNoFacebook, "method 'onLoginClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.onLoginClick();
      }
    });
  }

  public static void reset(WelcomeFacebookFragment target) {
    target.btnFacebook = null;
  }
}
