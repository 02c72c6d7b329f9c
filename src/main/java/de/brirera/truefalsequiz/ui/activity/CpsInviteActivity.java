/*
 * Shows an invite interstitial with an image loaded from a URL and a button whose label comes from
 * the launching intent. obtainIntent packs both values as extras, and onCreate reads them back
 * before setting the label and handing the image to the shared CpsController image loader. The
 * invite button opens an invite chooser, and the screen closes on the close button or as soon as
 * any activity result comes back.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.seltarex.cps.CpsController;

import de.brirera.truefalsequiz.R;

/**
 * The {@link CpsInviteActivity} activity displays a CPS invite interstitial.
 */
public class CpsInviteActivity extends AbstractInviteInterstitial {

    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_BTN_TEXT = "button_text";
    /**
     * Request code for the invite chooser; onActivityResult does not check it.
     */
    private static final int RC_INVITE_CHOOSE = 1001;

    @InjectView(R.id.imageView)
    protected ImageView imageView;

    @InjectView(R.id.btnInvite)
    protected Button btnInvite;

    /** Generates a new cps invite intent. */
    public static Intent obtainIntent(Activity from, String imageUrl, String buttonText) {
        Intent intent = new Intent(from, CpsInviteActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_BTN_TEXT, buttonText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_cps_invite);

        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        String buttonText = getIntent().getStringExtra(KEY_BTN_TEXT);

        // Both extras must be non-null, so starting the activity without obtainIntent, or passing
        // null to it, fails here before any view is filled.
        if (imageUrl == null || buttonText == null) {
            throw new IllegalArgumentException("no imageUrl or buttonText given, use obtainIntent");
        }

        btnInvite.setText(buttonText);

        CpsController.getInstance().getCpsImageLoader().loadImage(this, imageView, imageUrl);
    }

    @Override
    protected String getInviteInterstitialName() {
        return "invite_cps_invite";
    }

    @OnClick(R.id.btnInvite)
    protected void onInviteClick() {
        startInviteChooseActivityForResult(RC_INVITE_CHOOSE);
    }

    @OnClick(R.id.ibtnClose)
    protected void onCloseClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for every result, whatever the request or result code, so the interstitial
        // closes once the chooser returns, whether or not an invite was sent.
        finish();
    }

}
