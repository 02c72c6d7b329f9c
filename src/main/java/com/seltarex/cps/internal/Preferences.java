package com.seltarex.cps.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.UUID;

/**
 * CPS values kept on the device: the device id, the installed CPS apps and how often each app was
 * shown as interstitial or app of the day.
 */
public class Preferences {
    private static final String PREFERENCES_NAME = "cps";

    private static final String KEY_UUID = "uuid";
    private static final String KEY_INSTALLED_IDS = "installed_ids";
    private static final String KEY_INTERSTITIAL_VIEWS = "interstitial_views_";
    private static final String KEY_APP_OF_THE_DAY_VIEWS = "appoftheday_views_";

    private com.raltatia.photon.storage.Preferences prefs;

    public Preferences(Context context) {
        prefs = new com.raltatia.photon.storage.Preferences(context, PREFERENCES_NAME);
    }

    /**
     * Made once on first use and kept from then on.
     */
    public String getUUID() {
        String uuid = prefs.receiveString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.storeString(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * An empty list when nothing was stored yet.
     */
    public ArrayList<Integer> getStoredInstalledIds() {
        final String json = prefs.receiveString(KEY_INSTALLED_IDS, null);
        ArrayList<Integer> ids = null;
        if (json != null) {
            ids = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {}.getType());
        }
        return ids != null ? ids : new ArrayList<Integer>();
    }

    public void storeInstalledIds(ArrayList<Integer> installedIds) {
        prefs.storeObject(KEY_INSTALLED_IDS, installedIds);
    }

    public int getInterstitialViews(int appId) {
        return prefs.receiveInt(KEY_INTERSTITIAL_VIEWS + appId, 0);
    }

    public void incrementInterstitialViews(int appId) {
        prefs.storeInt(KEY_INTERSTITIAL_VIEWS + appId, getInterstitialViews(appId) + 1);
    }

    public int getAppOfTheDayViews(int appId) {
        return prefs.receiveInt(KEY_APP_OF_THE_DAY_VIEWS + appId, 0);
    }

    public void incrementAppOfTheDayViews(int appId) {
        prefs.storeInt(KEY_APP_OF_THE_DAY_VIEWS + appId, getAppOfTheDayViews(appId) + 1);
    }
}
