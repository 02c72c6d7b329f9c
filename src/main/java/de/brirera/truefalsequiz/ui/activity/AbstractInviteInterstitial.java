/*
 * Subclasses supply a name that is sent to tracking when the screen is created and handed to the
 * invite chooser, so both report the same interstitial. The two start methods differ only in
 * whether a result comes back.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.tracking.Tracking;

/**
 * Base class for invite interstitials. It tracks being shown, ignores the back
 * button and GCM broadcasts, and starts the invite-choose activity.
 */
public abstract class AbstractInviteInterstitial extends AbstractFacebookActivity {

    /**
     * Read in onCreate and again on each invite start, so it should return the same value each
     * time.
     */
    protected abstract String getInviteInterstitialName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracking.getInstance().inviteInterstitialShown(getInviteInterstitialName());
    }

    protected void startInviteChooseActivity() {
        startActivity(InviteChooseActivity.obtainIntent(this, getInviteInterstitialName()));

        // Fades the chooser in; 0 gives this screen no exit animation.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    protected void startInviteChooseActivityForResult(int requestCode) {
        startActivityForResult(InviteChooseActivity.obtainIntent(this, getInviteInterstitialName()), requestCode);

        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public void onBackPressed() {
        // never finish!
    }


    @Override
    protected boolean onGcmBroadcastReceived(Intent intent) {
        // Leaves the GCM broadcast unconsumed, so this screen plays no sound or toast and
        // lower-priority receivers still get it.
        return false;
    }
}
