/*
 * Shows every category except TRUE as a small image tile in a square grid, and returns the picked
 * category as the activity result. A background task walks the category list and loads each small
 * drawable into a list. For each category it posts a Runnable to the grid's UI queue, which builds
 * that tile and adds it. A tile click puts the category's ordinal into the result Intent with
 * RESULT_OK and finishes the activity.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import bolts.Task;

import butterknife.InjectView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.CategoryDrawableResources;
import de.brirera.truefalsequiz.ui.widget.SmallCategoryImageView;
import de.brirera.truefalsequiz.ui.widget.SquareGridLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class SelectCategoryActivity extends AbstractActivity {

    /**
     * Key of the int result extra; it carries Category.ordinal(), so its meaning follows the
     * enum's declaration order.
     */
    public static final String RESULT_CATEGORY_ORDINAL = "result_category";

    @InjectView(R.id.sqCategories)
    protected SquareGridLayout sqCategories;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_select_category);

        final CategoryDrawableResources drawableResources =
                new CategoryDrawableResources(getResources());
        final ArrayList<Category> availableCategories =
                new ArrayList<Category>(Arrays.asList(Category.values()));
        // TRUE is never offered, so the grid ends up with Category.values().length minus one
        // tiles.
        availableCategories.remove(Category.TRUE);

        // Holds a strong reference to each small drawable loaded by the background task, sized to
        // the number of offered categories.
        final ArrayList<Drawable> hardReferences = new ArrayList<Drawable>(availableCategories.size());

        // Drawables are loaded off the UI thread, but views may only be created and added on it,
        // hence the post for each category below.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (final Category category : availableCategories) {
                    hardReferences.add(drawableResources.getSmallDrawable(category, false));
                    // Runnables posted to the view run in posting order, so tiles appear in enum
                    // order; each one captures its own final category for the click handler.
                    sqCategories.post(new Runnable() {
                        @Override
                        public void run() {
                            SmallCategoryImageView categoryImageView =
                                    new SmallCategoryImageView(SelectCategoryActivity.this);
                            categoryImageView.setCategory(category);
                            categoryImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onCategoryClick(category);
                                }
                            });
                            sqCategories.addView(categoryImageView);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Hands the choice back through setResult, so the caller must read it from the result Intent
     * under RESULT_CATEGORY_ORDINAL.
     */
    private void onCategoryClick(Category category) {
        Intent data = new Intent();
        data.putExtra(RESULT_CATEGORY_ORDINAL, category.ordinal());
        setResult(RESULT_OK, data);
        finish();
    }

}
