/*
 * Starts a game against an opponent entered by username. The search button stays disabled until
 * the text passes User.isUsernameValid, which is rechecked on each edit. A click sends a
 * create-game request for that name and opens the returned game.
 */
package de.brirera.truefalsequiz.ui.activity;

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
import com.raltatia.photon.ui.locker.TextViewLocker;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;

public class NewUsernameGameActivity extends AbstractActivity {

  private static final int LOADER_SEARCH = 1;

  @InjectView(R.id.btnSearch)
  protected Button btnSearch;

  @InjectView(R.id.edtUsername)
  protected EditText edtUsername;

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(R.layout.activity_new_username_game);
    setTitle(R.string.s04b_title);

    // Disabled at first because the field starts empty; the watcher enables it once the text is a
    // valid username.
    btnSearch.setEnabled(false);
    edtUsername.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          btnSearch.setEnabled(User.isUsernameValid(s.toString()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    });
  }

  @OnClick(R.id.btnSearch)
  protected void onSearchClick() {
    // The name is read once at click time and captured, so the request uses it even if the field
    // is edited afterwards.
    final String username = edtUsername.getText().toString();

    ApiLoaderCallbacks<CreateGameResult> callbacks = new ApiLoaderCallbacks<CreateGameResult>(this) {

      @Override
      protected ApiRequest<ApiResultEnvelope<CreateGameResult>> createRequest(RequestListener<CreateGameResult> listener) {
        return getApiRequestFactory().createGameRequest(listener, username);
      }

      @Override
      protected void onRequestSucceeded(CreateGameResult data) {
        Intent intent = GameActivity.obtainIntent(NewUsernameGameActivity.this, data.getGame(), true);
        // CLEAR_TOP with SINGLE_TOP reuses a GameActivity already in the task, closing the screens
        // above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }

      @Override
      protected void onRequestFailed(VolleyError error) {
        ErrorDialogs.buildRequestErrorDialog(NewUsernameGameActivity.this, error, true).show();
      }
    };
    // The lock is shown on the search button itself instead of in a progress dialog.
    callbacks.setLocker(new TextViewLocker(btnSearch, getResources().getColor(R.color.white)));
    getSupportLoaderManager().restartLoader(LOADER_SEARCH, null, callbacks);
  }
}
