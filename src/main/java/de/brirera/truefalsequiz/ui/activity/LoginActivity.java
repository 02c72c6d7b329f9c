/*
 * Login screen that registers the user on the server once Facebook login succeeds. onCreate shows
 * a restore fragment when backup storage holds a secret, otherwise the Facebook welcome fragment,
 * whose register button starts Facebook login. When the session reports an opened state,
 * onSessionStateChanged runs a loader that sends the access token in a register request behind a
 * progress dialog. Success records new registrations and moves to the main activity; failures show
 * error dialogs.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.FacebookRegisterResult;
import de.brirera.truefalsequiz.social.AbstractFacebookActivity;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.fragment.AbstractLoginFragment;
import de.brirera.truefalsequiz.ui.fragment.RestoreSecretFragment;
import de.brirera.truefalsequiz.ui.fragment.WelcomeFacebookFragment;

import java.util.Locale;

public class LoginActivity extends AbstractFacebookActivity implements
        WelcomeFacebookFragment.WelcomeFacebookFragmentListener {

    /**
     * Loader id for the Facebook register request; restartLoader reuses it each time.
     */
    private static final int LOADER_FACEBOOK_REGISTER = 1;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_login);

        AbstractLoginFragment startFragment;
        // With a saved secret the user is offered to restore that account instead of the Facebook
        // welcome.
        if (getApplicationContext().getBackupStorage().hasSecret()) {
            startFragment = new RestoreSecretFragment();
        } else {
            startFragment = new WelcomeFacebookFragment();
        }

        // replace swaps whatever sits in fragment_container, including a fragment the system
        // restored after recreation, for the freshly chosen one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, startFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button behaves like back and reports the item as handled; any other
                // item goes to the superclass.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onSessionStateChanged(final Session session,
            SessionState state, Exception exception) {
        super.onSessionStateChanged(session, state, exception);

        // Registration needs a non-null session that is opened and an opened state. An exception
        // passed with an opened session is therefore ignored.
        if (session != null && session.isOpened() && state.isOpened()) {
            ApiLoaderCallbacks<FacebookRegisterResult> callbacks =
                    new ApiLoaderCallbacks<FacebookRegisterResult>(LoginActivity.this) {

                        @Override
                        protected ApiRequest<ApiResultEnvelope<FacebookRegisterResult>> createRequest(
                                RequestListener<FacebookRegisterResult> listener) {
                            // The final session is captured so the request built later uses its
                            // access token. The request gets a fixed "US" argument together with
                            // the device's default locale.
                            return LoginActivity.this.getApplicationContext().getApiRequestFactory()
                                    .createFacebookRegisterRequest(
                                            session.getAccessToken(),
                                            "US",
                                            Locale.getDefault(),
                                            listener);
                        }

                        @Override
                        protected void onRequestSucceeded(FacebookRegisterResult result) {
                            // Only results marked as a new user record the registration-completed
                            // event; returning users go straight on.
                            if (result.isNewUser()) {
                                Tracking.getInstance().registrationCompletedFacebook();
                            }
                            goToMainActivity();
                        }

                        @Override
                        protected void onRequestFailed(VolleyError e) {
                            // stayOnActivity true: the dialog button does not go to the main screen.
                            ErrorDialogs.buildRequestErrorDialog(LoginActivity.this, e, true).show();
                        }
                    };
            // The locker wrapping a themed progress dialog is attached before the loader starts.
            callbacks.setLocker(
                    new ProgressDialogLocker(
                            new ThemedProgressDialog(LoginActivity.this)
                    )
            );
            // restartLoader drops any running load with this id and starts a new request, so each
            // opened state sends a fresh registration.
            getSupportLoaderManager().restartLoader(LOADER_FACEBOOK_REGISTER, null, callbacks);
        } else if (exception != null) {
            ErrorDialogs.buildFacebookErrorDialog(this, exception).show();
        }
    }

    @Override
    public void onRegisterWithFacebookClick() {
        // Called by WelcomeFacebookFragment through its listener interface to start the Facebook
        // login.
        facebookLogin();
    }

    public void goToMainActivity() {
        // finish after starting MainActivity removes login from the back stack, so pressing back
        // in the main screen does not return here.
        startActivity(MainActivity.obtainIntent(this));
        finish();
    }
}
