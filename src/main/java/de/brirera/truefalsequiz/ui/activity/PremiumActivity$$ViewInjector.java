/*
 * Binds the premium screen's buy and cancel buttons to the activity's fields and sends their
 * clicks to onBuyClick and onCancelClick. reset clears both fields.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class PremiumActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PremiumActivity target, Object source) {
    View view;
    // The description string names the field and method that need this view, for the error raised
    // when the id is absent.
    view = finder.findRequiredView(source, R.id.btnBuy, "field 'btnBuy' and method 'onBuyClick'");
    target.btnBuy = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onBuyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
  }

  public static void reset(PremiumActivity target) {
    target.btnBuy = null;
    target.btnCancel = null;
  }
}
