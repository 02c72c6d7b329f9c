/*
 * Looks up the required hexCategoryContainer view in the source, casts it and stores it in
 * ChooseCategoryActivity's field; reset sets that field back to null.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;

public class ChooseCategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirera.truefalsequiz.ui.activity.ChooseCategoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hexCategoryContainer, "field 'hexCategoryContainer'");
    target.hexCategoryContainer = (de.brirera.truefalsequiz.ui.widget.HexCategoryContainer) view;
  }
  public static void reset(de.brirera.truefalsequiz.ui.activity.ChooseCategoryActivity target) {
    target.hexCategoryContainer = null;
  }
}
