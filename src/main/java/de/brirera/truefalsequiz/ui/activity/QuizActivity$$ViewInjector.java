/*
 * Binds QuizActivity's layout views to its fields and routes their clicks to its handler methods,
 * looking each id up in source through a ButterKnife Finder. inject has to run after the layout is
 * set and before the activity reads any of these fields. Every lookup is a required one, so a
 * missing id stops injection at that view.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.CategoryImageView;
import de.brirera.truefalsequiz.ui.widget.TimerView;

public class QuizActivity$$ViewInjector {
  /**
   * Each lookup passes a description naming the field or method that needs the view, so a failed
   * lookup can report what it was bound for.
   */
  public static void inject(ButterKnife.Finder finder, final QuizActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.civCategory, "field 'civCategory'");
    target.civCategory = (CategoryImageView) view;
    view = finder.findRequiredView(source, R.id.tvTimer, "field 'tvTimer'");
    target.tvTimer = (TimerView) view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = (Button) view;
    // The anonymous listener captures target, which is why the parameter is final; the click is
    // forwarded with the clicked view cast to Button.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onNextClick(
            (Button) p0
          );
        }
      }
    );
    // All four answer buttons share onAnswerClick, and the handler tells them apart only by the
    // Button it receives, not by id.
    view = finder.findRequiredView(source, R.id.btnAnswer1, "method 'onAnswerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAnswerClick(
            (Button) p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btnAnswer2, "method 'onAnswerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAnswerClick(
            (Button) p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btnAnswer3, "method 'onAnswerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAnswerClick(
            (Button) p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btnAnswer4, "method 'onAnswerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAnswerClick(
            (Button) p0
          );
        }
      }
    );
    // The array keeps the order btnAnswer1 to btnAnswer4, so btnAnswers[0] is btnAnswer1;
    // QuizActivity indexes this array directly.
    target.btnAnswers = ButterKnife.Finder.arrayOf(new Button[] {
      (Button) finder.findRequiredView(source, R.id.btnAnswer1, "btnAnswers"),
      (Button) finder.findRequiredView(source, R.id.btnAnswer2, "btnAnswers"),
      (Button) finder.findRequiredView(source, R.id.btnAnswer3, "btnAnswers"),
      (Button) finder.findRequiredView(source, R.id.btnAnswer4, "btnAnswers")
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(QuizActivity target) {
    target.tvQuestion = null;
    target.civCategory = null;
    target.tvTimer = null;
    target.btnNext = null;
    target.btnAnswers = null;
  }
}
