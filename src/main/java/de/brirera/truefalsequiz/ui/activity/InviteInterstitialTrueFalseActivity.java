/*
 * Poses a true/false prompt about inviting. True opens the invite chooser and false closes the
 * screen; invite_true_false is the name it reports.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;

import butterknife.OnClick;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialTrueFalseActivity extends AbstractInviteInterstitial {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_invite_interstitial_true_false);
    }

    @Override
    protected String getInviteInterstitialName() {
        return "invite_true_false";
    }

    @OnClick(R.id.btnTrue)
    protected void onTrueClick() {
        // Answering true leads into the shared invite flow.
        startInviteChooseActivity();
    }

    @OnClick(R.id.btnFalse)
    protected void onFalseClick() {
        // False closes without inviting.
        finish();
    }
}
