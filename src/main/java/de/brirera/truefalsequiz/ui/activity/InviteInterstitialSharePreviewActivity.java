/*
 * Previews a share message built from the current user's username before posting it. onCreate
 * formats the message into tvMessage and cancel just closes. The share button records a click and
 * a performed invite, both with the FB invite type, then posts through publishFacebook.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.tracking.Tracking;

public class InviteInterstitialSharePreviewActivity extends AbstractInviteInterstitial {

    @InjectView(R.id.tvMessage)
    protected TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_invite_interstitial_share_preview);

        // The username fills the format argument of s14d_message; getCurrentUser must return a
        // user here or this line fails.
        tvMessage.setText(getString(R.string.s14d_message, getCurrentUser().getUsername()));
    }

    @Override
    protected String getInviteInterstitialName() {
        return "invite_share_preview";
    }

    @OnClick(R.id.btnCancel)
    protected void onCancelClick() {
        finish();
    }

    @OnClick(R.id.btnShare)
    protected void onInviteClick() {
        // Both tracking calls run before publishing, so the invite counts as performed whether or
        // not the post goes through.
        Tracking.getInstance()
                .inviteInterstitialClick(getInviteInterstitialName(), AbstractTracker.InviteType.FB);
        Tracking.getInstance().invitePerformed(AbstractTracker.InviteType.FB);

        // fbMessengerBlocked true: the invite goes out through a share or feed dialog.
        this.publishFacebook(true);
    }
}
