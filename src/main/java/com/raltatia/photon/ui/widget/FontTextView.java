/*
 * Sets the TextView typeface from a font file in assets, named in code or by the fontAsset
 * attribute, or from a ready Typeface; in the layout editor bold italic monospace is used instead.
 */
package com.raltatia.photon.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltatia.photon.R;
import com.raltatia.photon.system.TypefaceFactory;

/**
 * Высталяет шрифт из ассетов по имени файла
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, String typefaceName) {
        super(context);
        // A null name keeps the default typeface.
        if (typefaceName != null) {
            setTypefaceFromAsset(typefaceName);
        }
    }

    public FontTextView(Context context, Typeface typeface) {
        super(context);
        setTypeface(typeface);
    }

    public FontTextView(Context context, AttributeSet attributes) {
        // Inflation uses fontTextViewStyle as the default style, letting a theme supply fontAsset.
        this(context, attributes, R.attr.fontTextViewStyle);
    }

    public FontTextView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        // Unlike FontButton, the given defaultStyle resolves the attributes, so a caller's style
        // applies.
        TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.FontTextView, defaultStyle, 0);
        if (array.hasValue(R.styleable.FontTextView_fontAsset)) {
            setTypefaceFromAsset(array.getString(R.styleable.FontTextView_fontAsset));
        }

        array.recycle();
    }

    public void setTypefaceFromAsset(String name) {
        // isInEditMode is true in layout previews, where TypefaceFactory is not called.
        if (!isInEditMode()) {
            setTypeface(TypefaceFactory.createFontFromAssets(getContext(), name));
        } else {
            setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        }
    }
}
