/*
 * Button drawn as a square, with a category image as background and a separate image while
 * pressed. The constructor without attributes passes a Lato font asset path to the superclass, and
 * every constructor starts the button on Category.TRUE. onMeasure first measures the button
 * normally and then makes width and height equal, preferring an exact side and otherwise taking
 * the smaller available size.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;

import com.raltatia.photon.ui.widget.FontButton;

import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.CategoryDrawableResources;

public class CategoryButton extends FontButton{

    /**
     * Built in init before the first setCategory, which needs it to look up images.
     */
    private CategoryDrawableResources categoryResources;
    private Category category;

    public CategoryButton(Context context) {
        super(context, "font/Lato-Regular.ttf");
        init(context);
    }

    public CategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        categoryResources = new CategoryDrawableResources(context.getResources());
        setCategory(Category.TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first fills getMeasuredWidth and getMeasuredHeight, which the last branch uses
        // for an UNSPECIFIED side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean isFixedWidth = MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec);
        boolean isFixedHeight = MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec);

        if(isFixedWidth && isFixedHeight){
            // With both sides exact the given size is kept even when it is not square, so 100 by
            // 60 stays 100 by 60.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (isFixedWidth){
            // One exact side sets both: exactly 80 wide with wrap_content height gives 80 by 80.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(size, size);
        } else if (isFixedHeight){
            int size = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(size, size);
        } else {
            // Neither side exact: uses the smaller size, AT_MOST spec sizes as limits and the size
            // measured above for an UNSPECIFIED side.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);

            // Example: at most 200 wide with an UNSPECIFIED height measured at 120 gives 120 by
            // 120.
            if(width < height){
                setMeasuredDimension(width, width);
            } else {
                setMeasuredDimension(height, height);
            }
        }
    }

    public void setCategory(Category category){
        this.category = category;
        setBackgroundDrawable(createBackgroundDrawable(categoryResources, category));
    }

    public Category getCategory(){
        return category;
    }

    protected Drawable createBackgroundDrawable(CategoryDrawableResources categoryResources, Category category) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed image must come before
        // the wildcard, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, categoryResources.getDrawable(category, true));
        drawable.addState(StateSet.WILD_CARD, categoryResources.getDrawable(category, false));

        return drawable;
    }

}
