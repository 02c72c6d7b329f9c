/*
 * Binds the category image placeholder and the hex category container from the layout into
 * ShowCategoryActivity's fields, and reset clears both. findRequiredView makes injection fail when
 * either id is absent.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.CategoryImageView;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;

public class ShowCategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ShowCategoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.civDummy, "field 'civDummy'");
    target.civDummy = (CategoryImageView) view;
    view = finder.findRequiredView(source, R.id.hexCategoryContainer, "field 'hexCategoryContainer'");
    target.hexCategoryContainer = (HexCategoryContainer) view;
  }

  /**
   * Drops both view references; nothing else on the views is touched.
   */
  public static void reset(ShowCategoryActivity target) {
    target.civDummy = null;
    target.hexCategoryContainer = null;
  }
}
