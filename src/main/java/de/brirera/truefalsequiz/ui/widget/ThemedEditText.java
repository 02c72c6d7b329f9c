/*
 * EditText that takes its typeface from a font asset. The one-argument constructor uses a fixed
 * Lato asset. The XML constructor uses the fontAsset attribute if present, resolved through
 * fontEditTextStyle with AppTheme as the default style.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.raltatia.photon.system.TypefaceFactory;

import de.brirera.truefalsequiz.R;

/**
 * EditText that applies the theme's options.
 *
 */
public class ThemedEditText extends EditText {

	public ThemedEditText(Context context) {
		super(context);

		setTypefaceFromAsset("font/Lato-Black.ttf");
	}

	public ThemedEditText(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.fontEditTextStyle);

		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ThemedEditText, R.attr.fontEditTextStyle, R.style.AppTheme);

		// Without fontAsset, the typeface set up by the base style is left unchanged.
		if (attributes.hasValue(R.styleable.ThemedEditText_fontAsset)) {
			setTypefaceFromAsset(attributes.getString(R.styleable.ThemedEditText_fontAsset));

		}

		attributes.recycle();
	}

	public void setTypefaceFromAsset(String typefaceAssetName) {
		// In edit mode a built-in bold-italic monospace face replaces the TypefaceFactory asset
		// load.
		if (!isInEditMode()) {
			setTypeface(TypefaceFactory.createFontFromAssets(getContext(), typefaceAssetName));
		} else {
			setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		}
	}
}
