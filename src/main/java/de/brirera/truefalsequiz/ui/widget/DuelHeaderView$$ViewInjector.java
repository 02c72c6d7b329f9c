/*
 * Binds and unbinds the five child views of a DuelHeaderView. inject looks up each required view
 * by resource id within source and casts it into the target's field of the same name. reset sets
 * those same five fields back to null, so the target drops its view references.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class DuelHeaderView$$ViewInjector {
  /**
   * The text passed with each id names the field, for ButterKnife's error when the view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.widget.DuelHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivUserLeft, "field 'ivUserLeft'");
    target.ivUserLeft = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ivUserRight, "field 'ivUserRight'");
    target.ivUserRight = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvEloLeft, "field 'tvEloLeft'");
    target.tvEloLeft = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvEloRight, "field 'tvEloRight'");
    target.tvEloRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvScoreResult, "field 'tvScoreResult'");
    target.tvScoreResult = (android.widget.TextView) view;
  }

  public static void reset(de.brirera.truefalsequiz.ui.widget.DuelHeaderView target) {
    target.ivUserLeft = null;
    target.ivUserRight = null;
    target.tvEloLeft = null;
    target.tvEloRight = null;
    target.tvScoreResult = null;
  }
}
