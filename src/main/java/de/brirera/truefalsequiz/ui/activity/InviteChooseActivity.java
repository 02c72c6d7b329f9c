/*
 * Lets the user pick a sharing channel from a list to invite others, and tracks the chosen channel
 * together with the interstitial name passed in the intent. The activity must be started through
 * obtainIntent, because onCreate refuses to run without that name. It can only be left through its
 * cancel button.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.social.InviteAdapter;
import de.brirera.truefalsequiz.social.Share;
import de.brirera.truefalsequiz.tracking.Tracking;

/**
 * Activity that presents the user with different social media he can share.
 */
public class InviteChooseActivity extends AbstractFacebookActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_INTERSTITIAL_NAME = "interstitialName";

    @InjectView(R.id.lvContent) protected ListView lvContent;

	private String interstitialName;
	
	public static Intent obtainIntent(Activity from, String inviteInterstitialName) {
        Intent intent = new Intent(from, InviteChooseActivity.class);
		intent.putExtra(EXTRA_INTERSTITIAL_NAME, inviteInterstitialName);
		return intent;
	}

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
		interstitialName = getIntent().getStringExtra(EXTRA_INTERSTITIAL_NAME);
		
		// A missing name means the intent did not come from obtainIntent, so the activity fails at
		// once instead of tracking clicks without a name.
		if (interstitialName == null) {
			throw new IllegalStateException("please start with obtainIntent");
		}
        setContentView(R.layout.activity_invite_choose);

        lvContent.setAdapter(new InviteAdapter(this));
        lvContent.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object object = adapterView.getItemAtPosition(position);
		// Only Share rows react. The click is tracked first, then the share runs with the current
		// user's name.
		if (object instanceof Share) {
			Share share = (Share) object;
			Tracking.getInstance().inviteInterstitialClick(interstitialName, share.getInviteType());
			share.onShare(this, new Share.ShareData(getCurrentUser().getUsername()));
		}
    }

    @OnClick(R.id.btnCancel)
    protected void onCancelClick() {
        finish();
        // 0 means no enter animation for the screen underneath, while this one fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * The body is empty, so back does nothing and the cancel button is the only way out.
     */
    @Override
    public void onBackPressed() {
        // Disable back button
    }
}
