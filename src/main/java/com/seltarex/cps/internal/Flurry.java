/*
 * Logs the CPS analytics events through FlurryAgent: a click on the bar's more button, a view of
 * the list, and a click on an app, which also carries the app's name and where it was clicked.
 */
package com.seltarex.cps.internal;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * CPS events for Flurry.
 */
public class Flurry {

    private static final String EVENT_BAR_MORE_CLICK = "cps_bar_more_click";
    private static final String EVENT_CLICK = "cps_click";
    private static final String EVENT_CLICK_PARAM_APP = "app";
    private static final String EVENT_CLICK_PARAM_LOCATION = "location";
    private static final String EVENT_LIST_VIEW = "cps_list_view";

    /**
     * Where a CPS app was clicked.
     */
    public enum Location {
        BAR,
        LIST,
        INTERSTITIAL,
        APP_OF_THE_DAY,
        FULLSCREEN,
        DETAILS,
    }

    public static void trackCpsBarMoreClick() {
        FlurryAgent.logEvent(EVENT_BAR_MORE_CLICK);
    }

    /**
     * The location is sent as its enum constant name, e.g. APP_OF_THE_DAY, so renaming a constant
     * changes the logged value.
     */
    public static void trackCpsClick(String appName, Location location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(EVENT_CLICK_PARAM_APP, appName);
        params.put(EVENT_CLICK_PARAM_LOCATION, location.name());
        FlurryAgent.logEvent(EVENT_CLICK, params);
    }

    public static void trackCpsListView() {
        FlurryAgent.logEvent(EVENT_LIST_VIEW);
    }
}
