package com.raltatia.photon.remote;

import android.content.Context;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

/**
 * Builds the HTTP stack used when a caller does not bring its own.
 */
public final class HttpStackBuilder {

    private HttpStackBuilder() {
    }

    /**
     * A stack over HttpURLConnection, as Volley uses it on every supported platform version.
     */
    public static HttpStack createDefaultHttpStack(Context context) {
        return new HurlStack();
    }
}
