package com.seltarex.cps.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltarex.cps.internal.AppDto;

/**
 * Shows an app's genre name in the genre's colours; hidden when the app has no genre.
 */
public class GenreView extends TextView {

    public GenreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGenre(AppDto.Genre genre) {
        if (genre == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(genre.getName());
        setBackgroundColor(genre.getBackgroundColor());
        setTextColor(genre.getTextColor());
    }
}
