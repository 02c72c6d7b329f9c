/*
 * Binds the post-random interstitial. tvQuestion is looked up and stored in the target. The true
 * and false buttons each get a listener calling the target's onTrueClick or onFalseClick. reset
 * nulls tvQuestion and leaves the listeners attached.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialPostRandomActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteInterstitialPostRandomActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
    // The view variable is reused for each lookup; each button keeps the listener set on it before
    // the variable moves on.
    view = finder.findRequiredView(source, R.id.btnTrue, "method 'onTrueClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onTrueClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnFalse, "method 'onFalseClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onFalseClick();
        }
      });
  }

  /**
   * Only the text field is cleared; inject stores no button references, so nothing else needs
   * resetting.
   */
  public static void reset(InviteInterstitialPostRandomActivity target) {
    target.tvQuestion = null;
  }
}
