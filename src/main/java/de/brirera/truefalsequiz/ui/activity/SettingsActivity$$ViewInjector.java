/*
 * Wires the settings layout to SettingsActivity. It stores the Facebook, premium and sound buttons
 * in fields and attaches click listeners that forward to the activity's handlers. The three legal
 * text links go into the tvLinks array. Each lookup goes through findRequiredView, so any missing
 * id makes injection fail, and reset clears only the fields while the listeners stay on the views.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.ThemedCheckboxButton;

public class SettingsActivity$$ViewInjector {
  /**
   * target is final because every anonymous listener below captures it and calls into it on click.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onFacebookClick'");
    target.btnFacebook = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onFacebookClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btnPremium, "field 'btnPremium' and method 'onPremiumClick'");
    target.btnPremium = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onPremiumClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.cbtnSound, "field 'cbtnSound' and method 'onSoundClick'");
    target.cbtnSound = (ThemedCheckboxButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onSoundClick();
        }
      }
    );
    // The account and propose-question buttons get only a click listener; no field keeps a
    // reference to them.
    view = finder.findRequiredView(source, R.id.btnAccountSettings, "method 'onAccountClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onAccountClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btnProposeQuestion, "method 'onProposeQuestionClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onProposeQuestionClick();
        }
      }
    );
    // Imprint, terms and data policy all call the same handler; the clicked view is passed on as a
    // TextView so the handler can read that view's own tag.
    view = finder.findRequiredView(source, R.id.tvImprint, "method 'onTextLinkClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onTextLinkClick((TextView) p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tvTermsOfService, "method 'onTextLinkClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onTextLinkClick((TextView) p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tvDataPolicy, "method 'onTextLinkClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onTextLinkClick((TextView) p0
          );
        }
      }
    );
    // The same three ids are looked up a second time for the array, in the order imprint, terms of
    // service, data policy.
    target.tvLinks = ButterKnife.Finder.arrayOf(new TextView[]{
        (TextView) finder.findRequiredView(source, R.id.tvImprint, "tvLinks"),
        (TextView) finder.findRequiredView(source, R.id.tvTermsOfService, "tvLinks"),
        (TextView) finder.findRequiredView(source, R.id.tvDataPolicy, "tvLinks")});
  }

  /**
   * Clears the four view fields; the click listeners set in inject stay attached to their views.
   */
  public static void reset(SettingsActivity target) {
    target.btnFacebook = null;
    target.btnPremium = null;
    target.cbtnSound = null;
    target.tvLinks = null;
  }
}
