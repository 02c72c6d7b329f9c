/*
 * Stand-in for the MoPub SDK's MoPubView (an ad network's banner view); not the real SDK: there is
 * no ad network here, so it is an empty view that loads nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner ad view; it stays empty.
 */
public class MoPubView extends FrameLayout {

    private static final String TAG = "MoPubView";

    private String adUnitId;
    private boolean testing;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads nothing: there is no ad network to ask.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd: no ad network, banner stays empty (ad unit " + adUnitId + ", testing " + testing + ")");
    }

    public void destroy() {
        removeAllViews();
        Log.d(TAG, "destroy");
    }
}
