/*
 * Lets the user choose a new username and send it to the server. The save button stays disabled
 * until the typed text passes User.isUsernameValid. A click sends a change-username request
 * through a loader, which then either returns to account settings or, if the name is taken, offers
 * the server's suggestion. Accepting the suggestion resubmits through the same path.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.LockerCollection;
import com.raltatia.photon.ui.locker.TextViewLocker;
import com.raltatia.photon.ui.locker.ViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.ChangeUsernameResult;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;

public class UsernameSettingsActivity extends AbstractActivity {
	private static final int LOADER_SAVE = 1;

	@InjectView(R.id.btnSave)
	protected Button btnSave;

	@InjectView(R.id.edtUsername)
	protected EditText edtUsername;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.activity_username_settings);
		setTitle(R.string.s08b_title);

		// The button starts disabled because the watcher only runs once the text changes.
		btnSave.setEnabled(false);
		edtUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btnSave.setEnabled(User.isUsernameValid(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@OnClick(R.id.btnSave)
	protected void onSaveClick() {
		final String username = edtUsername.getText().toString();
		// The name is read once, at click time, and captured, so edits made while the request runs
		// do not change what is sent.
		if (!username.isEmpty()) {
			ApiLoaderCallbacks<ChangeUsernameResult> callbacks = new ApiLoaderCallbacks<ChangeUsernameResult>(this) {

				@Override
				protected ApiRequest<ApiResultEnvelope<ChangeUsernameResult>> createRequest(
						RequestListener<ChangeUsernameResult> listener) {
					return getApplicationContext().getApiRequestFactory()
							.createChangeUsernameRequest(username, listener);
				}

				@Override
				protected void onRequestSucceeded(ChangeUsernameResult data) {
					// A taken name is not treated as a failure: the result carries a suggestion,
					// and the dialog offers it instead.
					if (data.isUsernameInUse()) {
						showUsernameSuggestionDialog(data);
					} else {
						Intent intent = new Intent(UsernameSettingsActivity.this, AccountSettingsActivity.class);
						// CLEAR_TOP with SINGLE_TOP returns to an account settings screen already
						// in the back stack and closes the activities above it, this one included,
						// instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}

				@Override
				protected void onRequestFailed(VolleyError error) {
					ErrorDialogs.buildRequestErrorDialog(UsernameSettingsActivity.this, error, true).show();
				}
			};

			callbacks.setLocker(new LockerCollection(new ViewLocker<>(edtUsername), new TextViewLocker(btnSave,
					getResources().getColor(R.color.white))));
			// restartLoader with the fixed id LOADER_SAVE replaces any earlier save loader, so a
			// second click starts a fresh request instead of reusing the last result.
			getSupportLoaderManager().restartLoader(LOADER_SAVE, null, callbacks);
		}
	}

	private void showUsernameSuggestionDialog(final ChangeUsernameResult data) {
		Dialogs.buildNameSuggestionDialog(this, data.getSuggestion(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Setting the text also fires the watcher, so the button's enabled state
					// follows the suggested name before it is resubmitted.
					edtUsername.setText(data.getSuggestion());
					onSaveClick();
				}
			}
		}).show();
	}
}
