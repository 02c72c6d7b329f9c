/*
 * Binds GameActivity's view fields to the views with matching ids and connects three click
 * listeners to its handlers: play, delete and the opponent picture. inject fills every field, and
 * reset sets the same fields back to null.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.AbstractRoundView;

public class GameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GameActivity target, Object source) {
    View view;
    // Every lookup is required. The text names the field and the method, and it appears in the
    // error if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onPlayClick'");
    target.btnPlay = (Button) view;
    // The listener calls the target's handler on every click, so onPlayClick acts on whatever
    // buttonState holds at that moment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPlayClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onDeleteClick'");
    target.btnDelete = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onDeleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvScoreSumLeft, "field 'tvScoreSumLeft'");
    target.tvScoreSumLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvScoreSumRight, "field 'tvScoreSumRight'");
    target.tvScoreSumRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvEloLeft, "field 'tvEloLeft'");
    target.tvEloLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvEloRight, "field 'tvEloRight'");
    target.tvEloRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivUserLeft, "field 'ivUserLeft'");
    target.ivUserLeft = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivUserRight, "field 'ivUserRight' and method 'onOpponentClick'");
    target.ivUserRight = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onOpponentClick();
        }
      });
    view = finder.findRequiredView(source, R.id.adviewStub, "field 'adViewStub'");
    target.adViewStub = (ViewStub) view;
    // The list order fixes the round numbers: entries 0 to 3 are qrvRound1 to qrvRound4 and entry
    // 4 is frvRound5, which matches index minus one in configureViews.
    target.arvRounds = ButterKnife.Finder.listOf(new AbstractRoundView[]{
        ((AbstractRoundView) finder.findRequiredView(source, R.id.qrvRound1, "arvRounds")),
        ((AbstractRoundView) finder.findRequiredView(source, R.id.qrvRound2, "arvRounds")),
        ((AbstractRoundView) finder.findRequiredView(source, R.id.qrvRound3, "arvRounds")),
        ((AbstractRoundView) finder.findRequiredView(source, R.id.qrvRound4, "arvRounds")),
        ((AbstractRoundView) finder.findRequiredView(source, R.id.frvRound5, "arvRounds"))
    });
  }

  /**
   * Clears only the fields; the listeners set in inject stay on the views and still refer to the
   * target.
   */
  public static void reset(GameActivity target) {
    target.btnPlay = null;
    target.btnDelete = null;
    target.tvScoreSumLeft = null;
    target.tvScoreSumRight = null;
    target.tvEloLeft = null;
    target.tvEloRight = null;
    target.ivUserLeft = null;
    target.ivUserRight = null;
    target.adViewStub = null;
    target.arvRounds = null;
  }
}
