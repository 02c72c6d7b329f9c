/*
 * ImageView that shows bitmaps through a TouchStateDrawable built with a pressed color and a
 * disabled color, read from XML attributes or passed per call. Each three-argument setter turns
 * its input into a bitmap, builds the drawable through TouchStateDrawable.Builder and hands it to
 * setDrawable. Plain setImageDrawable and setImageResource calls without colors skip this
 * wrapping.
 */
package com.raltatia.photon.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltatia.photon.R;
import com.raltatia.photon.ui.drawable.TouchStateDrawable;

public class TouchStateImageView extends ImageView {

    /**
     * The pressed default is a six-digit color and so fully opaque; the disabled default carries
     * its own alpha.
     */
    public static final int DEFAULT_PRESSED = Color.parseColor("#AAAAAA");
    public static final int DEFAULT_DISABLED = Color.parseColor("#AA000000");

    public TouchStateImageView(Context context) {
        this(context, null);
    }

    public TouchStateImageView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public TouchStateImageView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);

        // defaultStyle is passed as the style resource and 0 as the style attribute, the reverse
        // of the FontTextView order.
        TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.TouchStateImageView, 0, defaultStyle);

        int pressed = array.getColor(R.styleable.TouchStateImageView_tintPressed, DEFAULT_PRESSED);
        int disabled = array.getColor(R.styleable.TouchStateImageView_tintWhenDisabled, DEFAULT_DISABLED);

        array.recycle();

        // A bitmap image from XML is wrapped so it gets pressed and disabled states; any other is kept as is.
        if (getDrawable() instanceof BitmapDrawable) {
            setImageDrawable(getDrawable(), pressed, disabled);
        }
    }

    private TouchStateDrawable obtainTouchStateDrawable(Bitmap bitmap, int pressed, int disabled) {
        TouchStateDrawable.Builder builder = new TouchStateDrawable.Builder(getContext(), bitmap);
        builder.applyPressedScalingColor(pressed);
        builder.applyDisabledScalingColor(disabled);
        return builder.build();
    }

    public void setDrawable(TouchStateDrawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap, int pressed, int disabled) {
        setDrawable(obtainTouchStateDrawable(bitmap, pressed, disabled));
    }

    public void setImageDrawable(Drawable drawable, int pressed, int disabled) {
        // Callers must pass a BitmapDrawable; any other type makes the cast throw
        // ClassCastException, and the constructor checks the type before calling.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        setDrawable(obtainTouchStateDrawable(bitmapDrawable.getBitmap(), pressed, disabled));
    }

    public void setImageResource(int resource, int pressed, int disabled) {
        // The resource must resolve to a BitmapDrawable; other drawable types fail the cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(resource);
        setDrawable(obtainTouchStateDrawable(bitmapDrawable.getBitmap(), pressed, disabled));
    }

}
