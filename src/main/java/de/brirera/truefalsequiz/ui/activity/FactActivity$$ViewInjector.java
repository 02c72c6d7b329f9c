/*
 * Binds FactActivity's view fields and click handlers from a view source through ButterKnife's
 * Finder. inject looks up each required view by id, casts it to the field's type and stores it on
 * the target. It also attaches listeners that forward clicks to onNextClick and onAnswer. reset
 * later clears the stored view references.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.TimerView;

public class FactActivity$$ViewInjector {
  /**
   * Each findRequiredView call names the binding it serves, so a missing view is reported against
   * that field or method; the casts assume the layout ids hold views of these types.
   */
  public static void inject(ButterKnife.Finder finder, final FactActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTimer, "field 'tvTimer'");
    target.tvTimer = (TimerView) view;
    view = finder.findRequiredView(source, R.id.tvCorrectState, "field 'tvCorrectState'");
    target.tvCorrectState = (TextView) view;
    view = finder.findRequiredView(source, R.id.vsContainer, "field 'vsContainer'");
    target.vsContainer = (ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onNextClick(
            (Button) p0
          );
        }
      });
    // The array order is fixed as true button first, false button second, which FactActivity
    // relies on when it indexes btnTrueFalse by the fact's correctness.
    target.btnTrueFalse = ButterKnife.Finder.arrayOf(new Button[]{(Button) finder.findRequiredView(source, R.id.btnTrue, "btnTrueFalse"), (Button) finder.findRequiredView(source, R.id.btnFalse, "btnTrueFalse")});
    // The two answer buttons are looked up again here because the array binding above only stores
    // them and registers no listener.
    view = finder.findRequiredView(source, R.id.btnTrue, "method 'onAnswer'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onAnswer(
            (Button) p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnFalse, "method 'onAnswer'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onAnswer(
            (Button) p0
          );
        }
      });
  }
  /**
   * Only the field references are nulled; the click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(FactActivity target) {
    target.tvQuestion = null;
    target.tvTimer = null;
    target.tvCorrectState = null;
    target.vsContainer = null;
    target.btnNext = null;
    target.btnTrueFalse = null;
  }
}
