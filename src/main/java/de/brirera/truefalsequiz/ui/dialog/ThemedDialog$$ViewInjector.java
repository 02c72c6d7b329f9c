/*
 * Binds ThemedDialog's four view fields to the views with matching ids in a source, and clears
 * them again. Butter Knife calls inject after the dialog's content layout is set, and reset drops
 * the references.
 */
package de.brirera.truefalsequiz.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ThemedDialog$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is absent, so the layout must contain all four ids.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.dialog.ThemedDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.flContent, "field 'flContent'");
    target.flContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.llButtonWrapper, "field 'llButtonWrapper'");
    target.llButtonWrapper = (LinearLayout) view;
  }

  public static void reset(de.brirera.truefalsequiz.ui.dialog.ThemedDialog target) {
    target.tvTitle = null;
    target.flContent = null;
    target.tvMessage = null;
    target.llButtonWrapper = null;
  }
}
