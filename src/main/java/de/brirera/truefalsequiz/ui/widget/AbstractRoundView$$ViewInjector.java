/*
 * Binds AbstractRoundView's child views by id into its fields once its layout is inflated, and
 * clears those fields again. Each view is cast to its field's type, so a layout view of another
 * class fails with a ClassCastException.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class AbstractRoundView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.widget.AbstractRoundView target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, naming the quoted field in
    // its message; every field except the round number label is looked up this way.
    view = finder.findRequiredView(source, R.id.tvScoreLeft, "field 'tvScoreLeft'");
    target.tvScoreLeft = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvScoreRight, "field 'tvScoreRight'");
    target.tvScoreRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vgContainerLeft, "field 'vgContainerLeft'");
    target.vgContainerLeft = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.vgContainerRight, "field 'vgContainerRight'");
    target.vgContainerRight = (android.view.ViewGroup) view;
    // The round number label is looked up optionally, so the field is null when the layout lacks
    // that id.
    view = finder.findOptionalView(source, R.id.tvRoundNumber);
    target.tvRoundNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vsLeft, "field 'vsLeft'");
    target.vsLeft = (android.widget.ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.vsRight, "field 'vsRight'");
    target.vsRight = (android.widget.ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.tvAbortReasonLeft, "field 'tvAbortReasonLeft'");
    target.tvAbortReasonLeft = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvAbortReasonRight, "field 'tvAbortReasonRight'");
    target.tvAbortReasonRight = (android.widget.TextView) view;
  }

  /**
   * Drops the references to all nine views so the target no longer holds on to the view hierarchy.
   */
  public static void reset(de.brirera.truefalsequiz.ui.widget.AbstractRoundView target) {
    target.tvScoreLeft = null;
    target.tvScoreRight = null;
    target.vgContainerLeft = null;
    target.vgContainerRight = null;
    target.tvRoundNumber = null;
    target.vsLeft = null;
    target.vsRight = null;
    target.tvAbortReasonLeft = null;
    target.tvAbortReasonRight = null;
  }
}
