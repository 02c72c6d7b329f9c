package com.raltatia.photon.ui.widget;

import android.view.View;

public class Views {

    private Views() {
    }

    /**
     * Returns array of 2 items of distance in pixels between two views which are currently both visible on screen
     *
     * @param one View to measure the distance from
     * @param two View to measure the distance to; the result is the location of one minus the location of two.
     * @return Array of 2 items of horizontal and vertical distance in pixels. For indexes 0 and 1 respectively.
     */
    public static int[] computeDistanceInWindowBetween(View one, View two) {
        // Both locations are measured in the same window, so the differences are comparable; they
        // are meaningful only while both views are attached.
        int[] oneLocation = new int[2];
        one.getLocationInWindow(oneLocation);

        int[] twoLocation = new int[2];
        two.getLocationInWindow(twoLocation);

        // The result is one minus two; for example, one at (100, 50) and two at (30, 80) gives
        // (70, -30).
        return new int[] {
                oneLocation[0] - twoLocation[0],
                oneLocation[1] - twoLocation[1]
        };
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            // Null entries are skipped, so views that may be absent can be passed.
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
