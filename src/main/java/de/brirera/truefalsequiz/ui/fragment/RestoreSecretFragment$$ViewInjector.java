/*
 * Connects RestoreSecretFragment to its layout. inject stores the question text view on the target
 * and wires the true and false buttons to onTrueClick and onFalseClick. The buttons are not kept
 * as fields, so reset only clears tvQuestion.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class RestoreSecretFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RestoreSecretFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnTrue, "method 'onTrueClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.onTrueClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnFalse, "method 'onFalseClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.onFalseClick();
      }
    });
  }

  public static void reset(RestoreSecretFragment target) {
    target.tvQuestion = null;
  }
}
