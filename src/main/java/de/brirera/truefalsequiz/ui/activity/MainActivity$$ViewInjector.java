/*
 * Binds MainActivity's four annotated view fields: inject looks up each id in source through the
 * finder and casts it to the field's type, and reset sets them all back to null.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.LockableListView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

@SuppressWarnings("ALL")
public class MainActivity$$ViewInjector {
  /**
   * inject must run before any of these fields is read. The quoted field text is what
   * findRequiredView gets to describe the field it could not find.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrlWrapper, "field 'ptrlWrapper'");
    target.ptrlWrapper = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.lvList, "field 'lvList'");
    target.lvList = (LockableListView) view;
    view = finder.findRequiredView(source, R.id.tvElo, "field 'tvElo'");
    target.tvElo = (TextView) view;
    view = finder.findRequiredView(source, R.id.adviewStub, "field 'adViewStub'");
    target.adViewStub = (ViewStub) view;
  }

  /**
   * After reset, using any of these fields throws NullPointerException until inject runs again.
   */
  public static void reset(MainActivity target) {
    target.ptrlWrapper = null;
    target.lvList = null;
    target.tvElo = null;
    target.adViewStub = null;
  }
}
