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

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiError;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.GameListResult;
import de.brirera.truefalsequiz.ui.activity.LoginActivity;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;

/**
 * Lets an existing user log in with a 16-character token, ignoring spaces. For example, "ABCD EFGH
 * IJKL MNOP" normalizes to 16 characters.
 */
public class LoginFragment extends AbstractLoginFragment {
	/** The loader ID for the game list request. */
	private static final int LOADER_GAME_LIST = 1;

	/** The login activity. */
	private LoginActivity activity;
	/** The token edit text. */
	@InjectView(R.id.edtToken)
	protected EditText edtToken;
	/** The button login. */
	@InjectView(R.id.btnLogin)
	protected Button btnLogin;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is assigned after super.onActivityCreated, so the animation IDs are already
		// resolved by the base class.
		activity = (LoginActivity) getActivity();

		// disable the login button initially
		btnLogin.setEnabled(false);
		// enable login button if the token has the correct length
		edtToken.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
				// nothing
			}

			@Override
			public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
				// enable if the given token is valid
				btnLogin.setEnabled(normalizeToken(charSequence.toString()).length() == 16);
			}

			@Override
			public void afterTextChanged(final Editable editable) {
				// nothing
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		showActionBar(R.string.s01c_title);

		// show keyboard
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftInput may have no effect if edtToken does not have focus at this point.
		imm.showSoftInput(edtToken, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// hide keyboard
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is needed here, and it is still valid in onPause because the view is
		// not yet destroyed.
		imm.hideSoftInputFromWindow(edtToken.getWindowToken(), 0);
	}

	/**
	 * Handles the click on the login button to log in if the token is typed in.
	 */
	@OnClick(R.id.btnLogin)
	protected void onLoginClick() {
		final String secretInput = edtToken.getText().toString();
		final String secret = normalizeToken(secretInput);
		// store the secret as unverified first
		getApplicationContext().getSecretStorage().setUnverifiedSecret(secret);

		// call the login request
		getLoaderManager().restartLoader(LOADER_GAME_LIST, null, new ApiLoaderCallbacks<GameListResult>(activity) {

			@Override
			protected ApiRequest<ApiResultEnvelope<GameListResult>> createRequest(final RequestListener<GameListResult> requestListener) {
				return LoginFragment.this.getApplicationContext().getApiRequestFactory().createGameListRequest(requestListener);
			}

			@Override
			protected void onRequestSucceeded(final GameListResult data) {
				// store the verified secret
				LoginFragment.this.getApplicationContext().getSecretStorage().setSecret(secret);

				// switch to the main activity
				LoginFragment.this.activity.goToMainActivity();
			}

			@Override
			protected void onRequestFailed(final VolleyError error) {
				// remove the unverified secrete
				LoginFragment.this.getApplicationContext().getSecretStorage().removeUnverifiedSecret();

				// if this is an access forbidden error
				if (error instanceof ApiError && ((ApiError) error).isAccessForbidden()) {
					// show the login error dialog
					new ThemedDialog.Builder(LoginFragment.this.activity)
							.setMessage(error.getMessage())
							.setCancelable(true)
							.setOnClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialogInterface, final int which) {
									dialogInterface.dismiss();
								}
							})
							.create()
							.show();
				} else {
					ErrorDialogs.buildRequestErrorDialog(LoginFragment.this.activity, error, true).show();
				}
			}
		});
	}

	/**
	 * Removes all whitespaces of the given string to retrieve a token that can be used for the api.
	 *
	 * @param secretInput the string to remove the whitespaces
	 * @return the secret token
	 */
	private String normalizeToken(String secretInput) {
		// Only the space character is removed, while tabs, newlines and other whitespace remain.
		return secretInput.replaceAll(" ", "");
	}
}
