/*
 * Button whose typeface can come from a font file in assets, named in code or through the
 * fontAsset attribute; in the layout editor a bold italic monospace face is used instead.
 */
package com.raltatia.photon.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.raltatia.photon.R;
import com.raltatia.photon.system.TypefaceFactory;

public class FontButton extends Button {

    public FontButton(Context context, String typefaceName) {
        super(context);
        if (typefaceName != null) {
            setTypefaceFromAsset(typefaceName);
        }
    }

    public FontButton(Context context, AttributeSet attributes) {
        // XML inflation defaults to the fontButtonStyle theme attribute, so a theme can set the
        // font asset.
        this(context, attributes, R.attr.fontButtonStyle);
    }

    public FontButton(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        // The theme attribute is always passed as default style here, whatever defaultStyle was
        // given; defaultStyle only reaches the Button constructor.
        TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.FontButton, R.attr.fontButtonStyle, 0);
        if (array.hasValue(R.styleable.FontButton_fontAsset)) {
            setTypefaceFromAsset(array.getString(R.styleable.FontButton_fontAsset));
        }

        array.recycle();
    }

    public void setTypefaceFromAsset(String name) {
        if (!isInEditMode()) {
            setTypeface(TypefaceFactory.createFontFromAssets(getContext(), name));
        } else {
            setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        }
    }
}
