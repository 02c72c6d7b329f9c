/*
 * Binds the with-friends interstitial's buttons. btnShare triggers the target's onShareClick and
 * btnCancel triggers its onCancelClick. No view is assigned to a field.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialWithFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteInterstitialWithFriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onShareClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onCancelClick();
        }
      });
  }

  /**
   * Empty because inject only attaches listeners and stores no fields.
   */
  public static void reset(InviteInterstitialWithFriendsActivity target) {
  }
}
