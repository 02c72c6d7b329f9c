package de.brirera.truefalsequiz.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.Locker;
import com.raltatia.photon.ui.locker.LockerCollection;
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.StupidWarmedCache;
import de.brirera.truefalsequiz.api.request.dto.RegisterResult;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.activity.LoginActivity;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.util.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * First login screen. Two answers register a suggested username, the third opens RegisterFragment
 * and the fourth opens LoginFragment.
 */
public class PreloginFragment extends AbstractLoginFragment {
	/** The loader ID for the suggestion request. */
	private static final int LOADER_SUGGESTIONS = 1;
	/** The loader ID for the register request. */
	private static final int LOADER_REGISTER = 2;

	/** The login activity. */
	private LoginActivity activity;
	/** The first answer button. */
	@InjectView(R.id.btnAnswer1)
	protected TextView btnAnswer1;
	/** The second answer button. */
	@InjectView(R.id.btnAnswer2)
	protected TextView btnAnswer2;
	/** The third answer button. */
	@InjectView(R.id.btnAnswer3)
	protected TextView btnAnswer3;
	/** The fourth answer button. */
	@InjectView(R.id.btnAnswer4)
	protected TextView btnAnswer4;

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
	                         @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prelogin, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (LoginActivity) getActivity();


		// create locker and make them lockable at the beginning
		final int white = getResources().getColor(R.color.white);
		// Placeholders are shown until suggestions arrive, and with no tag a click would call
		// doRegister with a null username.
		btnAnswer1.setText("\"...\"");
		btnAnswer2.setText("\"...\"");
		final Locker locker = new LockerCollection(
				new TextViewLocker(btnAnswer1, white),
				new TextViewLocker(btnAnswer2, white));

		final SuggestionLoaderCallbacks loaderCallbacks = new SuggestionLoaderCallbacks();

		// lock all answers before loading suggestions
		final StupidWarmedCache warmedCache = getApplicationContext().getWarmedCache();
		// check if we have suggestions in cache
		if (warmedCache.hasSuggestions()) {
			loaderCallbacks.setSuggestions(warmedCache.getSuggestions());
		} else {
			// Only the first two buttons are locked while the suggestions load.
			loaderCallbacks.setLocker(locker);
			getLoaderManager().restartLoader(LOADER_SUGGESTIONS, null, loaderCallbacks);
		}

		btnAnswer3.setText(R.string.s01b_answer3);
		btnAnswer4.setText(R.string.s01b_answer4);
	}

	@Override
	public void onResume() {
		super.onResume();
		hideActionBar();
	}

	/**
	 * Performs a click on the first suggestion answer.
	 */
	@OnClick(R.id.btnAnswer1)
	protected void onAnswer1Click() {
		// The tag holds the raw suggestion, while the text holds the formatted one with quotes and
		// zero-width spaces.
		doRegister((String) btnAnswer1.getTag());
	}

	/**
	 * Performs a click on the second suggestion answer.
	 */
	@OnClick(R.id.btnAnswer2)
	protected void onAnswer2Click() {
		doRegister((String) btnAnswer2.getTag());
	}

	/**
	 * Performs the register request with the given username.
	 *
	 * @param username the username
	 */
	private void doRegister(final String username) {
		// create locker and make them lockable at the beginning
		final int white = getResources().getColor(R.color.white);
		// All four buttons are locked during registration, so no second request can start from
		// this screen.
		final Locker locker = new LockerCollection(
				new TextViewLocker(btnAnswer1, white),
				new TextViewLocker(btnAnswer2, white),
				new TextViewLocker(btnAnswer3, white),
				new TextViewLocker(btnAnswer4, white));

		final ApiLoaderCallbacks<RegisterResult> loaderCallbacks = new ApiLoaderCallbacks<RegisterResult>(activity) {

			@Override
			protected ApiRequest<ApiResultEnvelope<RegisterResult>> createRequest(final RequestListener<RegisterResult> requestListener) {
				// The country is always "US", while the locale follows the device.
				return PreloginFragment.this.getApplicationContext().getApiRequestFactory().createRegisterRequest(username, "US", Locale.getDefault(), requestListener);
			}

			@Override
			protected void onRequestSucceeded(final RegisterResult data) {
				// check if the username is already in use
				if (data.isUsernameInUse()) {
					// show the name suggestion dialog
					Dialogs.buildNameSuggestionDialog(PreloginFragment.this.activity, data.getSuggestion(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialogInterface, final int which) {
							// select suggested username
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Accepting the suggestion calls doRegister again with the same
								// loader ID, which replaces the finished loader.
								doRegister(data.getSuggestion());
							}
						}
					}).show();
				} else {
					// track the registration completed
					Tracking.getInstance().registrationCompletedSuggestedUsername();

					// otherwise, switch to the main activity
					PreloginFragment.this.activity.goToMainActivity();
				}
			}

			@Override
			protected void onRequestFailed(final VolleyError error) {
				ErrorDialogs.buildRequestErrorDialog(PreloginFragment.this.activity, error, true).show();
			}
		};
		// The locker is set before restartLoader, so the buttons are already locked when the
		// request starts.
		loaderCallbacks.setLocker(locker);
		getLoaderManager().restartLoader(LOADER_REGISTER, null, loaderCallbacks);
	}

	/**
	 * Handles the click on the custom answer button.
	 */
	@OnClick(R.id.btnAnswer3)
	protected void onAnswerCustomUsernameClick() {
		nextFragment(new RegisterFragment());
	}

	/**
	 * Handles the click on the login answer button.
	 */
	@OnClick(R.id.btnAnswer4)
	protected void onAnswerLoginClick() {
		nextFragment(new LoginFragment());
	}

	/**
	 * The result callbacks for the suggestion request.
	 */
	private class SuggestionLoaderCallbacks extends ApiLoaderCallbacks<List<String>> {

		/**
		 * The constructor reads PreloginFragment.this.activity, so it must run after the activity
		 * field is assigned.
		 */
		public SuggestionLoaderCallbacks() {
			super(PreloginFragment.this.activity);
		}

		@Override
		protected ApiRequest<ApiResultEnvelope<List<String>>> createRequest(final RequestListener<List<String>> requestListener) {
			return PreloginFragment.this.getApplicationContext().getApiRequestFactory().createSuggestRequest("US", requestListener);
		}

		@Override
		protected void onRequestSucceeded(final List<String> data) {
			// update the answer buttons
			btnAnswer1.setText(formatName(data.get(0)));
			btnAnswer1.setTag(data.get(0));

			btnAnswer2.setText(formatName(data.get(1)));
			btnAnswer2.setTag(data.get(1));
		}

		@Override
		protected void onRequestFailed(final VolleyError error) {
			// On failure the buttons stay locked, so the two suggestion answers remain unusable.
			getLocker().lock();
		}

		/**
		 * Formats the given suggested name to be more readable by splitting it at "camel case" with zero-width
		 * spaces and wrapping it in quotes.
		 *
		 * @param name The name to format.
		 * @return the formatted name
		 */
		private String formatName(final String name) {
			// Zero-width spaces let the text wrap between camel-case parts without showing a gap.
			return "\u201c" + android.text.TextUtils.join("\u200b", TextUtils.splitAtCamelCase(name)) + "\u201d";
		}

		public void setSuggestions(List<String> suggestions) {
			// Cached suggestions reuse the success path, so the cached and network cases fill the
			// buttons in the same way.
			onRequestSucceeded(suggestions);
		}
	}
}
