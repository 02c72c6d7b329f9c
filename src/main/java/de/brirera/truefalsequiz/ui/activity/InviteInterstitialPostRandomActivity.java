/*
 * Asks, using another player's name, whether to invite friends. Callers build the launch intent
 * with obtainIntent, which stores the name as an extra. onCreate reads the name back and puts it
 * into the question text. True opens the invite chooser and false just closes the screen.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;

public class InviteInterstitialPostRandomActivity extends AbstractInviteInterstitial {

    /**
     * Extra key written by obtainIntent and read in onCreate; both sides must use this constant
     * for the name to arrive.
     */
    private static final String KEY_PLAYER_NAME = "player_name";
    @InjectView(R.id.tvQuestion)
    protected TextView tvQuestion;

    public static Intent obtainIntent(Activity from, String playerName) {
        Intent intent = new Intent(from, InviteInterstitialPostRandomActivity.class);
        intent.putExtra(KEY_PLAYER_NAME, playerName);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_invite_interstitial_post_random);

        String playerName = getIntent().getStringExtra(KEY_PLAYER_NAME);
        // If the activity is started without this extra, or with a null name, onCreate throws. It
        // must be launched through obtainIntent with a non-null name.
        if (playerName == null) {
            throw new IllegalArgumentException("no player_name given, use obtainIntent");
        }

        // The player name fills the format argument of the s14e_message string.
        tvQuestion.setText(getString(R.string.s14e_message, playerName));
    }

    @Override
    protected String getInviteInterstitialName() {
        return "invite_friends_more_fun";
    }

    @OnClick(R.id.btnTrue)
    protected void onTrueClick() {
        startInviteChooseActivity();
    }

    @OnClick(R.id.btnFalse)
    protected void onFalseClick() {
        finish();
    }
}
