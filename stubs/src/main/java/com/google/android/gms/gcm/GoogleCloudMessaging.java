/*
 * Stand-in for Google Play services' GoogleCloudMessaging (Google's push message service); not
 * the real library: there is no push service here. register() hands out a registration id made
 * once per app install and sender id and kept in SharedPreferences; no messages come from it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers the app for push messages.
 */
public class GoogleCloudMessaging {

    private static final String PREFERENCES = "com.google.android.gms.gcm.standin";
    private static final String KEY_REGISTRATION_ID = "registrationId_";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * Returns this install's registration id for the sender, made on the first call.
     */
    public synchronized String register(String senderId) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = KEY_REGISTRATION_ID + senderId;
        String registrationId = preferences.getString(key, null);
        if (registrationId == null) {
            registrationId = "local-gcm-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, registrationId).apply();
        }
        return registrationId;
    }
}
