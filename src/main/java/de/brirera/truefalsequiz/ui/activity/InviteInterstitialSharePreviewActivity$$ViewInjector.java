/*
 * Binds the share-preview activity. tvMessage is looked up and stored in the target. Cancel clicks
 * go to onCancelClick and share-button clicks go to onInviteClick. reset only nulls tvMessage.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialSharePreviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteInterstitialSharePreviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onCancelClick();
        }
      });
    // The btnShare button is routed to the method named onInviteClick.
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onInviteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.onInviteClick();
        }
      });
  }

  public static void reset(InviteInterstitialSharePreviewActivity target) {
    target.tvMessage = null;
  }
}
