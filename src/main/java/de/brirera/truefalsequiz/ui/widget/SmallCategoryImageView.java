/*
 * Category image view whose background is the resources' small drawable for the category,
 * requested with false as its flag.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.CategoryDrawableResources;

/**
 * A {@link CategoryImageView} optimized for small sizes.
 */
public class SmallCategoryImageView extends CategoryImageView {

	public SmallCategoryImageView(Context context) {
		super(context);
	}

	public SmallCategoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCategory(Category category) {
		// Category.TRUE is ignored, so the previously shown category stays displayed; null is not
		// TRUE and is passed on to the parent.
		if (category != Category.TRUE) {
			super.setCategory(category);
		}
	}

	@Override
	protected Drawable createBackgroundDrawable(CategoryDrawableResources resources, Category category) {
		return resources.getSmallDrawable(category, false);
	}

}
