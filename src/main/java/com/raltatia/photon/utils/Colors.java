package com.raltatia.photon.utils;

/**
 * Colour helpers.
 */
public class Colors {

    private Colors() {
    }

    /**
     * @return the colour as "#rrggbb"; alpha is dropped
     */
    public static String toHtml(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
