/*
 * Renders a rating as a row of filled and empty stars followed by the number with one decimal.
 */
package com.seltarex.cps.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a rating of 0 to 5 as five stars, rounded to whole stars, followed by the value, e.g.
 * "★★★★☆ 4.2".
 */
public class TotalRatingView extends TextView {

    private static final int MAX_RATING = 5;
    private static final char STAR_FULL = '\u2605';
    private static final char STAR_EMPTY = '\u2606';

    public TotalRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        // The star count is rounded, so 3.5 gives 4 full stars and 1 empty, followed by " 3.5";
        // values above 5 still draw only five stars, and negative values draw all empty.
        final int stars = Math.round(rating);
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < MAX_RATING; i++) {
            text.append(i < stars ? STAR_FULL : STAR_EMPTY);
        }
        // Locale.US keeps the decimal point a dot in every device language.
        text.append(String.format(Locale.US, " %.1f", rating));
        setText(text);
    }
}
