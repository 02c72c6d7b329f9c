/*
 * Binds the true/false interstitial's two buttons. btnTrue calls the target's onTrueClick and
 * btnFalse calls its onFalseClick. No view is kept in a field.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialTrueFalseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteInterstitialTrueFalseActivity target, Object source) {
    View view;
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
   * Nothing to clear, because inject stores no view references.
   */
  public static void reset(InviteInterstitialTrueFalseActivity target) {
  }
}
