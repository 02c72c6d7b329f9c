package com.seltarex.cps.internal;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The image size asked from the CPS server; its name fills the %s of the image url templates.
 * Density buckets ("ldpi" .. "xxxhdpi") for icons and images, widths in pixels ("320" .. "1440")
 * for full-screen images.
 */
public class ImageSize {

    private static final int[] FULLSCREEN_WIDTHS = {320, 480, 720, 1080, 1440};

    private final String name;

    private ImageSize(String name) {
        this.name = name;
    }

    public static ImageSize createInstance(Context context) {
        final int dpi = context.getResources().getDisplayMetrics().densityDpi;
        final String name;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            name = "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            name = "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            name = "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            name = "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            name = "xxhdpi";
        } else {
            name = "xxxhdpi";
        }
        return new ImageSize(name);
    }

    /**
     * The smallest width that covers widthPx, or the largest one.
     */
    public static ImageSize createInstanceForFullscreen(int widthPx) {
        int width = FULLSCREEN_WIDTHS[FULLSCREEN_WIDTHS.length - 1];
        for (int w : FULLSCREEN_WIDTHS) {
            if (w >= widthPx) {
                width = w;
                break;
            }
        }
        return new ImageSize(String.valueOf(width));
    }

    public String getName() {
        return name;
    }
}
