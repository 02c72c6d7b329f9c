/*
 * Suggests playing with friends. Share opens the invite chooser and cancel closes the screen;
 * invite_some_things is the name it reports.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;

import butterknife.OnClick;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialWithFriendsActivity extends AbstractInviteInterstitial {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_interstitial_with_friends);
    }

    @OnClick(R.id.btnShare)
    protected void onShareClick() {
        // Starts the shared invite chooser from the base class.
        startInviteChooseActivity();
    }

    @OnClick(R.id.btnCancel)
    protected void onCancelClick() {
        finish();
    }

    @Override
    protected String getInviteInterstitialName() {
        // Name reported for this screen to the base class.
        return "invite_some_things";
    }
}
