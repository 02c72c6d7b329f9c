package com.seltarex.cps;

/**
 * Informed when a CpsInterstitial has finished loading.
 *
 * @see CpsInterstitial#setOnReadyListener(CpsOnReadyListener)
 */
public interface CpsOnReadyListener {

    void onReady();

    void onFailed();
}
