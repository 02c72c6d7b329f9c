/*
 * Finds the largest text size that fits the inner area by bisecting from 0 to twice the starting
 * size, laying the text out with a StaticLayout per candidate. onMeasure and onLayout both run the
 * search; a result cached by width, height and text is reapplied without searching. The last
 * layout built supplies the size onMeasure reports.
 */
package com.raltatia.photon.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * AutofitTextView, auto sizing fonts to the view size.
 */
public class AutofitFontTextView extends FontTextView {

    private static final String TAG = "AutofitFontTextView";
    private static final boolean DEBUG = false;

    /**
     * Searching stops once the upper bound is within 1 px of the candidate.
     */
    private static final float MAX_PRECISION = 1.0f; // pixels
    /**
     * A fitting candidate also ends the search when it leaves 20 px or less of height unused.
     */
    private static final float MAX_DELTA = 20.0f; // pixels

    private final TextPaint paint;
    /**
     * Built by recalculateTextSize and read by getRequiredWidth and getRequiredHeight, so a fit
     * must run first.
     */
    private StaticLayout layout;

    private int fittedWidth;
    private int fittedHeight;
    private CharSequence fittedText;
    private float fittedTextSize;

    /**
     * Search ceiling, taken once at construction; later size changes do not move it.
     */
    private float doubleInitialTextSize;

    public AutofitFontTextView(final Context context, final String typeface) {
        super(context, typeface);
        paint = new TextPaint();
        init();
    }

    public AutofitFontTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        paint = new TextPaint();
        init();
    }

    private void init() {
        doubleInitialTextSize = getTextSize() * 2;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // space available for the text inside the padding
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeftRight();
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTopBottom();

        fitTextSize(maxWidth, maxHeight);

        // Desired size is the fitted layout plus padding; resolveSize lets the spec win, e.g. 180
        // wanted under AT_MOST 150 gives 150.
        final int computedWidth = getRequiredWidth() + getPaddingLeftRight();
        final int computedHeight = getRequiredHeight() + getPaddingTopBottom();

        // Set the measured dimension
        setMeasuredDimension(
                resolveSize(computedWidth, widthMeasureSpec),
                resolveSize(computedHeight, heightMeasureSpec));
    }

    private int getPaddingTopBottom() {
        return (getPaddingTop() + getPaddingBottom());
    }

    private int getPaddingLeftRight() {
        return (getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        fitTextSize(right - left - getPaddingLeftRight(), bottom - top - getPaddingTopBottom());
    }

    /**
     * Return computed width in pixels
     */
    private int getRequiredWidth() {

        float width = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                width = layout.getLineWidth(i);
            }
        }

        // Adding 0.5 then rounding rounds up, e.g. 120.3 gives 121, and even 120.0 gives 121.
        return Math.round(width + 0.5f);
    }

    /**
     * Return computed height in pixels
     */
    private int getRequiredHeight() {
        return layout.getHeight();
    }

    private void fitTextSize(final int maxWidth, final int maxHeight) {

        if (fittedWidth == maxWidth && fittedHeight == maxHeight && fittedText != null && fittedText.equals(getText())) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
        } else {
            final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // E.g. an initial 20 px searches 0 to 40, trying 20 first.
            recalculateTextSize(maxWidth, maxHeight, 0.0f, doubleInitialTextSize, displayMetrics);
        }
    }

    private void recalculateTextSize(final int maxWidth, final int maxHeight, final float lo, final float hi, final DisplayMetrics dm) {

        final float currentTextSize = (hi + lo) / 2;

        paint.set(getPaint());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentTextSize, dm));

        if (maxWidth > 0 && maxHeight > 0) {

            // Only height is tested; the full inner width just sets where lines wrap.
            layout = new StaticLayout(getText(), paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            int computedHeight = layout.getHeight();

            // font size is to big
            if (computedHeight > maxHeight) {
                // Too tall: keep the lower half, e.g. 20 failing in 0 to 40 tries 10 next.
                recalculateTextSize(maxWidth, maxHeight, lo, currentTextSize, dm);
            }
            // font size fits, try a bigger one if possible
            else {
                // Fits: try the upper half while the range exceeds 1 px, the candidate is below
                // the ceiling and over 20 px of height is spare; e.g. 20 fitting with 50 px spare
                // tries 30.
                if (hi - currentTextSize > MAX_PRECISION // precision condition
                        && currentTextSize < doubleInitialTextSize // maximum font size condition
                        && maxHeight - computedHeight > MAX_DELTA) { // maximum heights delta condition

                    recalculateTextSize(maxWidth, maxHeight, currentTextSize, hi, dm);

                } else {
                    // font size found
                    fittedWidth = maxWidth;
                    fittedHeight = maxHeight;
                    fittedTextSize = currentTextSize;
                    fittedText = getText();
                    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                }
            }
        } else {
            // With no positive space the size is kept, but a 10 px wide layout is built for the
            // measure methods to read.
            layout = new StaticLayout(getText(), paint, 10, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The next measure sees text unequal to fittedText and searches again.
        if (!isLayoutRequested()) requestLayout();
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);
        if (!isLayoutRequested()) requestLayout();
    }
}
