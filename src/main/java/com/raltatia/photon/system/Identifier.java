package com.raltatia.photon.system;

import android.content.Context;

/**
 * Looks up resource ids by name.
 */
public class Identifier {

    private Identifier() {
    }

    /**
     * @return the id of the drawable with this name in the app's package, or 0 if there is none
     */
    public static int forDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
