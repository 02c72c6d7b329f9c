/*
 * Binds the question-proposal form's views to the activity. It fills four single fields and the
 * btnAnswers array. It attaches click handlers for category, question, conditions, submit, each
 * answer button and cancel. The answer buttons are looked up twice: once to attach listeners that
 * pass the clicked Button to its handler, and once to fill btnAnswers in id order. reset nulls the
 * fields but not btnCancel, which is bound to a method only.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class ProposeQuestionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProposeQuestionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCategory, "field 'tvCategory' and method 'onCategoryClick'");
    target.tvCategory = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCategoryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion' and method 'onQuestionClick'");
    target.tvQuestion = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onQuestionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvConditions, "field 'tvConditions' and method 'onConditionsClick'");
    target.tvConditions = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onConditionsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSubmitClick();
        }
      });
    // Only a method is bound for this id, so no field is set; the listener casts the clicked view
    // to Button for the handler.
    view = finder.findRequiredView(source, R.id.btnAnswer1, "method 'onAnswer1Click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer1Click((android.widget.Button) view);
        }
      });
    view = finder.findRequiredView(source, R.id.btnAnswer2, "method 'onAnswer2Click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer2Click((android.widget.Button) view);
        }
      });
    view = finder.findRequiredView(source, R.id.btnAnswer3, "method 'onAnswer3Click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer3Click((android.widget.Button) view);
        }
      });
    view = finder.findRequiredView(source, R.id.btnAnswer4, "method 'onAnswer4Click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onAnswer4Click((android.widget.Button) view);
        }
      });
    // The cancel button has no field in the activity, only its click handler.
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    // The array follows the listed id order, so index 0 is btnAnswer1, which the activity treats
    // as the correct answer, and indices 1 to 3 are the wrong answers.
    target.btnAnswers = ButterKnife.Finder.arrayOf(new Button[] {
        (Button) finder.findRequiredView(source, R.id.btnAnswer1, "btnAnswers"),
        (Button) finder.findRequiredView(source, R.id.btnAnswer2, "btnAnswers"),
        (Button) finder.findRequiredView(source, R.id.btnAnswer3, "btnAnswers"),
        (Button) finder.findRequiredView(source, R.id.btnAnswer4, "btnAnswers")      });
  }

  /**
   * Only the activity's references are dropped; the click listeners stay on the views.
   */
  public static void reset(ProposeQuestionActivity target) {
    target.tvCategory = null;
    target.tvQuestion = null;
    target.tvConditions = null;
    target.btnSubmit = null;
    target.btnAnswers = null;
  }
}
