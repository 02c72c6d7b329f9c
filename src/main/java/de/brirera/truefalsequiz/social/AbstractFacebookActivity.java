package de.brirera.truefalsequiz.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.FacebookConnectResult;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.activity.AbstractActivity;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.util.FacebookUtil;

import java.util.Arrays;
import java.util.List;

/**
 * An abstract activity providing basic functionality for facebook.
 * 
 */
public class AbstractFacebookActivity extends AbstractActivity {

    /**
     * Loader for facebook connect loader callback.
     */
    private static final int LOADER_CONNECT_FB = 1234;

    /**
     * Provides the permission for receiving public profile data. 
     */
    private static final String PERMISSION_PROFILE = "public_profile";
    
    /**
     * Provides the permission for receiving friends info. 
     */
    public static final String PERMISSION_FRIENDS = "user_friends";
    
    /**
     * The handler for managing the lifecycle of a facebook session.
     */
    private UiLifecycleHelper facebookHelper;

    /**
     * The activity watches whether the session changed and propagates it to {@link #onSessionStateChanged(Session, SessionState, Exception)} if needed.
     */
    private final Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            sessionStateChange(session, state, exception);
        }

    };

    private Session lastSession;
    private SessionState lastState;
    private Exception lastException;
    private boolean didFirstSessionCallback;

    /**
     * Determines whether a feed dialog should be shown after the user has logged in successfully.
     */
    private boolean pendingFacebookFeedDialog;
    
    private void sessionStateChange(Session session, SessionState state, Exception exception) {
        // The helper's status callback and the manual call in onResume can report the same
        // session, state and exception twice; repeats are dropped so subclasses see each change
        // once. The first callback always passes, even if the stored values are all null.
        if (didFirstSessionCallback && FacebookUtil.equalSession(session, lastSession) && state == lastState && exception == lastException) {
            // we got the same session callback as last (session, state, exception)
            // don't call the event receiver again.
            return;
        }

        didFirstSessionCallback = true;

        lastSession = session;
        lastState = state;
        lastException = exception;

        // A feed dialog that was held back for a login is shown on the first callback with an
        // opened session, and the pending flag is cleared before showing it so it is shown only
        // once.
        if (state.isOpened()) {
            Log.i("Facebook", "Session opened...");
            if (pendingFacebookFeedDialog) {
                pendingFacebookFeedDialog = false;
                publishFacebookFeedDialogFallback();
            }
        } else if (state.isClosed()) {
            Log.i("Facebook", "Session closed...");
        }

        // we have a new session (or its state) - subclasses want to know
        onSessionStateChanged(session, state, exception);
    }

    /**
     * Called whenever a new session changed. This can happen if the user opens or closes a session.
     * 
     * @param session The session.
     * @param state The new state.
     * @param exception The exception if anything went wrong.
     */
    protected void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        // do nothing, methods are not abstract so that subclasses don't have to override it. 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize the facebook helper
        facebookHelper = new UiLifecycleHelper(this, facebookStatusCallback);
        // The helper must get the saved state so a session restored with the activity is resumed.
        facebookHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the facebook login or dialogs come back here; without forwarding them to
        // the helper the session would never be completed.
        facebookHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.e("Facebook", "Success!");
            }

            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Facebook", String.format("Error: %s", error != null ? error.toString() : "null"));
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An already opened or closed active session is propagated on resume.
        Session session = Session.getActiveSession();
        // Sessions that are still opening are left to the status callback; only settled sessions
        // are passed on, and they then go through the duplicate filter.
        if (session != null && (session.isOpened() || session.isClosed())) {
            sessionStateChange(session, session.getState(), null);
        }
        facebookHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    /**
     * Publishes a invite using the facebook api. May publish the invite using the facebook messenger if available or share the invite via a direct post to the timeline. Perform login if necessary.
     */
    protected final void publishFacebook() {
        publishFacebook(false);
    }

    /**
     * Publishes a invite using the facebook api. May publish the invite using the facebook messenger if available or share the invite via a direct post to the timeline. Perform login if necessary.
     * 
     * @param fbMessengerBlocked If <code>false</code>, always use the facebook messenger if available. Default is <code>false</code>.
     */
    protected final void publishFacebook(boolean fbMessengerBlocked) {
        // Preference order is messenger, then native share dialog, then the web feed dialog, which
        // may need a login first.
        if (!fbMessengerBlocked && FacebookDialog.canPresentMessageDialog(this, FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG)) {
            presentFacebookMessageDialog();
        } else if (FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            publishFacebookShareDialogFallback();
        } else {
            publishFacebookFeedDialogFallback();
        }
    }

    private void presentFacebookMessageDialog() {
        FacebookDialog messageDialog = new FacebookDialog.MessageDialogBuilder(this)
            .setLink(this.getString(R.string.s03a_share_fb_link_US))
            .setName(this.getString(R.string.s03a_share_fb_name))
            .setCaption(this.getString(R.string.s03a_share_fb_caption))
            .setPicture(this.getString(R.string.s03a_share_fb_image))
            .setDescription(this.getString(R.string.s03a_share_fb_description,getCurrentUser().getUsername()))
            .build();
        messageDialog.present();
    }

    private void publishFacebookShareDialogFallback() {
        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
            .setName(this.getString(R.string.s03a_share_fb_name))
            .setCaption(this.getString(R.string.s03a_share_fb_caption))
            .setDescription(this.getString(R.string.s03a_share_fb_description, getCurrentUser().getUsername()))
            .setLink(this.getString(R.string.s03a_share_fb_wall_link_US))
            .setPicture(this.getString(R.string.s03a_share_fb_image))
            .build();
        shareDialog.present();
    }

    /**
     * The web feed dialog needs an opened session; without one the dialog is deferred and a login
     * is started, and sessionStateChange shows it once the session opens.
     */
    private void publishFacebookFeedDialogFallback() {
        Bundle params = new Bundle();
        params.putString("name",        getString(R.string.s03a_share_fb_name));
        params.putString("caption",     getString(R.string.s03a_share_fb_caption));
        params.putString("description", getString(R.string.s03a_share_fb_description, getCurrentUser().getUsername()));
        params.putString("link",        getString(R.string.s03a_share_fb_wall_link_US));
        params.putString("picture",     getString(R.string.s03a_share_fb_image));
        
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {
            WebDialog feedDialog = new WebDialog.FeedDialogBuilder(this,
                session,
                params)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if (error == null) {
                        // The post id is read and dropped; neither success nor cancel triggers any
                        // further action.
                        values.getString("post_id");
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // User clicked the "x" button
                    }
                }
                }).build();
            feedDialog.show();
        } else {
            // Not logged into Facebook
            pendingFacebookFeedDialog = true;
            facebookLogin();
        }
    }

    /**
     * Opens the facebook login with the profile and friends permissions.
     * Reuses the active session if it is neither opened nor closed.
     */
    protected final void facebookLogin() {
        Session session = Session.getActiveSession();
        
        List<String> permissions = Arrays.asList(PERMISSION_PROFILE, PERMISSION_FRIENDS);
        

        // A session that is neither opened nor closed can still be opened in place; any other
        // state, including none at all, creates a new active session.
        if (session != null && !session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this)
                                                                .setPermissions(permissions)
                                                                .setCallback(facebookStatusCallback));
        } else {
            Session.openActiveSession(this, true, permissions, facebookStatusCallback);
        }
    }

    /**
     * Connects the current user with facebook.
     * 
     * @param accessToken The access token of the current facebook session.
     * @param completed A completion event.
     */
    protected final void sendFacebookConnectRequest(final String accessToken, final Runnable completed) {
        // restartLoader with a fixed id replaces any connect request that is still running, so
        // only the latest access token is sent.
        getSupportLoaderManager().restartLoader(LOADER_CONNECT_FB, null, new ApiLoaderCallbacks<FacebookConnectResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<FacebookConnectResult>> createRequest(RequestListener<FacebookConnectResult> listener) {
                return AbstractFacebookActivity.this.getApplicationContext().getApiRequestFactory().createFacebookConnectRequest(accessToken, listener);
            }

            @Override
            protected void onRequestSucceeded(FacebookConnectResult data) {
                Tracking.getInstance().facebookConnected();
                // completed only runs on success; on failure an error dialog is shown instead.
                completed.run();
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(AbstractFacebookActivity.this, error, true).show();
            }
        });
    }
}
