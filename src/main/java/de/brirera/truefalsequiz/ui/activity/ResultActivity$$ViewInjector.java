/*
 * Binds the result screen's views to the fields of a ResultActivity and makes a tap on the
 * animation container call its onNextClick; reset clears the same fields again.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
@SuppressWarnings("unchecked")
public class ResultActivity$$ViewInjector {
  /**
   * Each id is looked up in source through the finder as a required view. The description string
   * names the field, and for the container also the click method, and is used to report an id the
   * layout lacks. Each cast assumes the layout's view type matches the field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final ResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = (Button) view;
    view = finder.findRequiredView(source, R.id.rlAnimationContainer, "field 'rlAnimationContainer' and method 'onNextClick'");
    target.rlAnimationContainer = (RelativeLayout) view;
    // The anonymous listener captures target, so any tap anywhere on the container calls
    // onNextClick on the activity these views were injected into.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onNextClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvResult, "field 'tvResult'");
    target.tvResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvColon, "field 'tvColon'");
    target.tvColon = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvElo, "field 'tvElo'");
    target.tvElo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvScoreResultLeft, "field 'tvScoreResultLeft'");
    target.tvScoreResultLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvScoreResultRight, "field 'tvScoreResultRight'");
    target.tvScoreResultRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvBonus, "field 'tvBonus'");
    target.tvBonus = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivUserLeft, "field 'ivUserLeft'");
    target.ivUserLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivUserRight, "field 'ivUserRight'");
    target.ivUserRight = (ImageView) view;
  }

  /**
   * Nulls every field that inject assigned, in the same order; the click listener set on the
   * container is left in place.
   */
  public static void reset(ResultActivity target) {
    target.btnNext = null;
    target.rlAnimationContainer = null;
    target.tvResult = null;
    target.tvColon = null;
    target.tvElo = null;
    target.tvScoreResultLeft = null;
    target.tvScoreResultRight = null;
    target.tvBonus = null;
    target.ivUserLeft = null;
    target.ivUserRight = null;
  }
}
