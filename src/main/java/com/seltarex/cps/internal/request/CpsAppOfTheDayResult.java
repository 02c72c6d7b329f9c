/*
 * Carries the single app of an app-of-the-day response on top of the shared result fields.
 */
package com.seltarex.cps.internal.request;

import com.seltarex.cps.internal.AppDto;

public class CpsAppOfTheDayResult extends CpsResult {

    private AppDto app;

    public AppDto getApp() {
        return app;
    }

    public void setApp(AppDto app) {
        this.app = app;
    }
}
