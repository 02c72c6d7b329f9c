/*
 * Settings screen that toggles sound and opens the account, premium and question-proposal screens.
 * It also offers a Facebook login and opens legal links in a browser. onCreate loads the Settings
 * object that onSoundClick later writes and seeds the sound checkbox from it. onResume hides the
 * Facebook and premium buttons when the current user already has them. When a Facebook session
 * opens for a user not yet linked, onSessionStateChanged sends a connect request whose callback
 * rechecks the Facebook button.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.facebook.Session;
import com.facebook.SessionState;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.app.Settings;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.ui.widget.ThemedCheckboxButton;

public class SettingsActivity extends AbstractFacebookActivity {

    private static final int LOADER_CONNECT_FB = 1;
    @InjectView(R.id.btnFacebook)
    protected Button btnFacebook;
    @InjectView(R.id.btnPremium)
    protected Button btnPremium;
    @InjectView(R.id.cbtnSound)
    protected ThemedCheckboxButton cbtnSound;
    /**
     * Order of ids here fixes the order of tvLinks: imprint, terms of service, data policy.
     */
    @InjectViews({
            R.id.tvImprint,
            R.id.tvTermsOfService,
            R.id.tvDataPolicy
    })
    protected TextView[] tvLinks;

    /**
     * Set once in onCreate; onSoundClick writes the new sound state through it.
     */
    private Settings settings;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.s08_settings_title);

        settings = getApplicationContext().getSettings();

        // The checkbox starts from the stored setting and afterwards changes only through
        // onSoundClick.
        cbtnSound.setChecked(settings.isSoundEnabled());

        for (TextView tv : tvLinks) {
            // OR-ing the underline flag keeps any paint flags already set and just adds
            // underlining.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so coming back from the premium or login flow can hide a
        // button; neither method ever makes a button visible again.
        updateFacebookButton();
        updatePremiumButton();
    }

    private void updateFacebookButton() {
        User user = getCurrentUser();
        // A null user leaves the button as the layout defines it.
        if (user != null && user.isFacebookUser()) {
            btnFacebook.setVisibility(View.GONE);
        }
    }

    private void updatePremiumButton() {
        User user = getCurrentUser();
        if (user != null && user.isPremium()) {
            btnPremium.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cbtnSound)
    protected void onSoundClick() {
        // The new state is the inverse of what the checkbox shows; for example checked true gives
        // enabled false, which is written to the checkbox, the settings and Sound alike.
        boolean enabled = !cbtnSound.isChecked();

        cbtnSound.setChecked(enabled);
        settings.setSoundEnabled(enabled);

        // Sound receives the same value as the stored setting, so playback in this process follows
        // the toggle right away.
        Sound.setEnabled(enabled);
    }

    @OnClick(R.id.btnAccountSettings)
    protected void onAccountClick() {
        startActivity(new Intent(this, AccountSettingsActivity.class));
    }

    @OnClick(R.id.btnFacebook)
    protected void onFacebookClick() {
        facebookLogin();
    }

    @OnClick(R.id.btnPremium)
    protected void onPremiumClick() {
        startActivity(PremiumActivity.obtainIntent(this, AbstractTracker.PremiumLocationType.SETTINGS));
    }

    @OnClick(R.id.btnProposeQuestion)
    protected void onProposeQuestionClick() {
        startActivity(new Intent(this, ProposeQuestionActivity.class));
    }

    @OnClick({
            R.id.tvImprint,
            R.id.tvTermsOfService,
            R.id.tvDataPolicy
    })
    protected void onTextLinkClick(TextView view) {
        // The link target is the view's tag, which must be a non-null String URL; the cast or
        // Uri.parse fails otherwise.
        Uri url = Uri.parse((String) view.getTag());
        Intent intent = new Intent(Intent.ACTION_VIEW, url);

        // When no installed app handles ACTION_VIEW for the URL, the user gets a dialog showing
        // the address instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(this)
                    .setMessage("Could not open browser. Please visit manually: " + url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    protected void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        super.onSessionStateChanged(session, state, exception);

        // Connects only when a user exists, is not yet a Facebook user and the session is open;
        // the Runnable then reruns updateFacebookButton, which hides the button once the user
        // counts as a Facebook user.
        User user = getCurrentUser();
        if (user != null && !user.isFacebookUser()
                && session != null && session.isOpened() && state.isOpened()) {
            sendFacebookConnectRequest(session.getAccessToken(), new Runnable() {
                @Override
                public void run() {
                    updateFacebookButton();
                }
            });
        }
    }

}
