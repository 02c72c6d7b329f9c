/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper (sign-in service); not the real SDK: while
 * its activity is resumed, the activity's callback hears every change of the active Session.
 * There is no login screen or Facebook app whose results would come back to the activity.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Ties an activity's session callback to the activity's lifecycle.
 */
public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing to restore: the active session lives as long as the app's process.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (callback != null) {
            Session.addActiveSessionCallback(callback);
        }
    }

    public void onPause() {
        if (callback != null) {
            Session.removeActiveSessionCallback(callback);
        }
    }

    /**
     * Nothing to save: the active session lives as long as the app's process.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * No stand-in sign-in or dialog starts an activity, so no result belongs to this helper and
     * the dialog callback is never called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
    }
}
