package com.seltarex.cps.internal.request;

import com.seltarex.cps.internal.AppDto;

public class CpsInterstitialResult extends CpsResult {

    /**
     * The app to show as interstitial; null when there is none.
     */
    private AppDto app;

    public AppDto getApp() {
        return app;
    }
}
