/*
 * Shows a list of share targets and runs the one the user taps. onCreate sets the layout, fills
 * lvContent with an InviteAdapter and registers this activity as the item click listener.
 * onItemClick logs the tap under this screen's name with the item's invite type, then passes the
 * current user's username to that item's onShare. Cancel closes the screen with a fade-out.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.social.InviteAdapter;
import de.brirera.truefalsequiz.social.Share;
import de.brirera.truefalsequiz.tracking.Tracking;

public class InviteInterstitialDirectShareActivity extends AbstractInviteInterstitial
        implements AdapterView.OnItemClickListener {

    @InjectView(R.id.lvContent)
    protected ListView lvContent;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_invite_interstitial_direct_share);

        // The adapter gets this activity as its argument; the same activity also handles the item
        // clicks registered next.
        lvContent.setAdapter(new InviteAdapter(this));
        lvContent.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id) {
        Object object = adapterView.getItemAtPosition(position);

        // Entries that are not Share instances are skipped, so tapping them neither tracks nor
        // shares.
        if (object instanceof Share) {
            Share item = (Share) object;
            Tracking.getInstance()
                    .inviteInterstitialClick(getInviteInterstitialName(), item.getInviteType());
            // The tracking call runs before onShare, so the tap is counted even if sharing does
            // not complete.
            item.onShare(this, new Share.ShareData(getCurrentUser().getUsername()));
        }
    }

    @OnClick(R.id.btnCancel)
    protected void onCancelClick() {
        finish();
        // An enter animation of 0 means none; only the closing screen fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected String getInviteInterstitialName() {
        return "direct_share";
    }
}
