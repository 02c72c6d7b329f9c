/*
 * Binds the direct-share activity's views. inject finds the list view and the cancel button in
 * source and stores the list in the target's lvContent. Clicks on cancel are routed to the
 * target's onCancelClick. reset only clears lvContent.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialDirectShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteInterstitialDirectShareActivity target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so the
    // layout must contain lvContent and btnCancel.
    view = finder.findRequiredView(source, R.id.lvContent, "field 'lvContent'");
    target.lvContent = (ListView) view;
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
   * The cancel listener stays on its button; only the stored field is dropped.
   */
  public static void reset(InviteInterstitialDirectShareActivity target) {
    target.lvContent = null;
  }
}
