/*
 * Spinning progress indicator: a RotateDrawable inflated from an XML drawable resource, tinted
 * with a given color, sized like the theme's small progress bar and animated by rescheduling
 * itself. start sets the running flag and calls run, which advances the rotation level by elapsed
 * time and posts itself again. stop only clears the flag, and the next run unschedules instead of
 * advancing.
 */
package com.raltatia.photon.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.RotateDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;

import com.raltatia.photon.R;

public class ProgressDrawable extends RotateDrawable implements Animatable, Runnable {
    private static final int SIZE_DEFAULT_IN_DIP = 16;
    private static final float VELOCITY = 6f;
    private boolean animated = false;
    private long lastMillis;
    private final int intrinsicSize;

    public ProgressDrawable(Context context, int color) {

        try {
            XmlResourceParser parser = context.getResources().getXml(R.drawable.anim_progress);
            // Inflation errors are logged and swallowed, so construction continues even if the
            // resource cannot be read.
            inflate(context.getResources(), parser, parser);
        } catch (Exception e) {
            Log.e("ProgressDrawable", "error ", e);
        }

        // LightingColorFilter multiplies each channel by the matching channel of color and adds
        // nothing, which tints the drawable toward that color.
        setColorFilter(new LightingColorFilter(color, 0x000000));

        intrinsicSize = getDefaultSize(context);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
    }

    @Override
    public void start() {
        if (!animated) {
            animated = true;
            lastMillis = SystemClock.uptimeMillis();
            run();
        }
    }

    @Override
    public void stop() {
        if (animated) {
            animated = false;
        }
    }

    @Override
    public boolean isRunning() {
        return animated;
    }

    @Override
    public void run() {
        if (!animated) {
            unscheduleSelf(this);
        } else {
            long now = SystemClock.uptimeMillis();
            int diff = (int) (now - lastMillis);
            // The level grows by 6 per elapsed millisecond; for example, a 16 ms gap adds 96.
            int offset = (int) (diff * VELOCITY);
            setLevel(getLevel() + offset);

            lastMillis = SystemClock.uptimeMillis();
            // Asks to run again 1 ms later. scheduleSelf goes through the drawable's callback, so
            // nothing is posted when no callback is attached.
            scheduleSelf(this, SystemClock.uptimeMillis() + 1);
        }
    }

    private int getDefaultSize(Context context) {
        int progressBarWidth = -1;

        Resources.Theme currentTheme = context.getTheme();
        TypedValue outValue = new TypedValue();

        if (currentTheme != null && currentTheme.resolveAttribute(android.R.attr.progressBarStyleSmall, outValue, true)) {
            int[] minWidthAttr = {android.R.attr.minWidth};
            TypedArray arr = context.obtainStyledAttributes(outValue.data, minWidthAttr);
            // outValue.data holds the resolved style resource, and its minWidth in pixels replaces
            // -1 when present.
            progressBarWidth = arr.getDimensionPixelSize(0, progressBarWidth);
            arr.recycle();
        }

        if (progressBarWidth < 0) {
            progressBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZE_DEFAULT_IN_DIP, context.getResources().getDisplayMetrics());
        }

        return progressBarWidth;
    }
}
