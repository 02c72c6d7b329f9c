package com.seltarex.cps.internal.request;

import java.util.ArrayList;

/**
 * All apps known to the CPS service, used to find out which of them are installed.
 */
public class CpsAllAppsResult extends CpsResult {

    private ArrayList<AppInfoDto> apps;

    public ArrayList<AppInfoDto> getApps() {
        return apps;
    }

    public static class AppInfoDto {
        private int id;
        private String packageName;

        public int getId() {
            return id;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
