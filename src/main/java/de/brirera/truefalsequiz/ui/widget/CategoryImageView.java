/*
 * Shows a category image with CategoryButton's square sizing but without interaction: it is
 * neither clickable nor focusable and uses the unpressed image for every state.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.CategoryDrawableResources;

public class CategoryImageView extends CategoryButton {

    public CategoryImageView(Context context) {
        super(context);
        init(context);
    }

    public CategoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected Drawable createBackgroundDrawable(CategoryDrawableResources categoryResources, Category category) {
        // Runs from the superclass constructor through setCategory, before this class's init; it
        // relies only on its parameters, so that early call works.
        return categoryResources.getDrawable(category, false);
    }
}
