/*
 * Binds the layout's category grid view to the activity's sqCategories field, and reset drops that
 * reference again. findRequiredView makes injection fail when the id is absent.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.SquareGridLayout;

public class SelectCategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SelectCategoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sqCategories, "field 'sqCategories'");
    target.sqCategories = (SquareGridLayout) view;
  }

  public static void reset(SelectCategoryActivity target) {
    target.sqCategories = null;
  }
}
