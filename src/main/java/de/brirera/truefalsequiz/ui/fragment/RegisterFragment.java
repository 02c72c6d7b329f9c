/*
 * Registration screen where the user chooses a username. The register button stays disabled until
 * User.isUsernameValid accepts the typed text, and a click starts a register request through the
 * loader manager. On success, a free name completes registration and opens the main activity. A
 * taken name instead shows a suggestion dialog, whose confirm button puts the suggestion in the
 * field and sends the request again. The keyboard is shown on resume and hidden on pause, and the
 * host must be a LoginActivity because it is cast in onActivityCreated.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.RegisterResult;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.activity.LoginActivity;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;

import java.util.Locale;

public class RegisterFragment extends AbstractLoginFragment {

    /**
     * Loader id for the register request; restartLoader with this id replaces any earlier register
     * loader, so repeated clicks run only the latest request.
     */
    private static final int LOADER_REGISTER = 1;

    @InjectView(R.id.edtUsername)
    protected EditText edtUsername;

    @InjectView(R.id.btnRegister)
    protected Button btnRegister;

    /**
     * Host activity, cast once in onActivityCreated and used by the loader callbacks and dialogs,
     * so it is null before that callback.
     */
    private LoginActivity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (LoginActivity) getActivity();
        // The watcher reacts only to later edits, so the button starts disabled until a change
        // produces a valid name.
        btnRegister.setEnabled(false);

        // add listener for validating the entered username
        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Validates the whole current text on every change, so deleting characters can
                // disable the button again.
                btnRegister.setEnabled(User.isUsernameValid(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar(R.string.s02_title);

        // open the input keyboard
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without the implicit or forced flags.
        imm.showSoftInput(edtUsername, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // close the keyboard in case the user navigates away
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtUsername.getWindowToken(), 0);
    }

    @OnClick(R.id.btnRegister)
    protected void onRegisterClick() {

        // New callbacks are built on each click; createRequest reads the username from the field
        // at the time it is called.
        ApiLoaderCallbacks<RegisterResult> callbacks = new ApiLoaderCallbacks<RegisterResult>(activity) {
            @Override
            protected ApiRequest<ApiResultEnvelope<RegisterResult>> createRequest(RequestListener<RegisterResult> requestListener) {

                // Sends the typed username, the fixed "US" value and the device's default locale.
                return getApplicationContext().getApiRequestFactory().createRegisterRequest(
                        edtUsername.getText().toString(),
                        "US",
                        Locale.getDefault(),
                        requestListener);
            }

            @Override
            protected void onRequestSucceeded(final RegisterResult data) {

                // A taken name is not treated as a failure: the result carries a suggestion, which
                // the dialog offers instead.
                if (data.isUsernameInUse()) {

                    showUsernameSuggestionDialog(data);

                } else {

                    // the username is free ergo we've completed the registration
                    Tracking.getInstance().registrationCompletedCustomUsername();
                    activity.goToMainActivity();
                }
            }

            @Override
            protected void onRequestFailed(VolleyError error) {

                ErrorDialogs.buildRequestErrorDialog(activity, error, true).show();
            }
        };

        // Attaches a TextViewLocker over the register button, given the white colour resource, to
        // the callbacks before the loader starts.
        callbacks.setLocker(new TextViewLocker(btnRegister, getResources().getColor(R.color.white)));
        getLoaderManager().restartLoader(LOADER_REGISTER, null, callbacks);
    }

    private void showUsernameSuggestionDialog(final RegisterResult data) {

        // Only the positive button acts; any other choice leaves the field as it was typed.
        Dialogs.buildNameSuggestionDialog(activity,
                data.getSuggestion(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    edtUsername.setText(data.getSuggestion());
                    // Setting the text also fires the watcher, which re-validates the button. The
                    // click then resubmits with the suggested name, and if that name is taken too,
                    // the flow comes back to this dialog.
                    onRegisterClick();
                }
            }
        }).show();
    }
}
