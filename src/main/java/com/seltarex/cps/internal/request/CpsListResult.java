/*
 * Holds a list response's apps and auto-swipe interval, readable but not settable through this
 * class.
 */
package com.seltarex.cps.internal.request;

import com.seltarex.cps.internal.AppDto;

import java.util.ArrayList;

public class CpsListResult extends CpsResult {

    private ArrayList<AppDto> apps;
    private int autoswipeSeconds;

    public ArrayList<AppDto> getApps() {
        return apps;
    }

    public int getAutoswipeSeconds() {
        return autoswipeSeconds;
    }
}
