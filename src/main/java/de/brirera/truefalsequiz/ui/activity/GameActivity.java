/*
 * Shows one game between the current user and an opponent, and drives the actions this screen
 * allows. onCreate and onNewIntent take the game from GameController. loadGame then resolves its
 * questions on a background thread and returns to the UI thread, where configureViews animates the
 * five round views, fills in the scores and picks a MagicButtonState. That state field is shared
 * with onPlayClick, which switches on it, so a click only works as intended after configureViews
 * has run. Rematch, delete and picture report each send a server request through a loader with its
 * own id, show a progress dialog while it runs and show an error dialog if it fails.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;
import com.raltatia.photon.ui.locker.Locker;
import com.raltatia.photon.ui.locker.ProgressDialogLocker;
import com.raltatia.photon.ui.locker.TextViewLocker;
import com.mopub.mobileads.MoPubView;
import com.nineoldandroids.animation.Animator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiResultEnvelope;
import de.brirera.truefalsequiz.api.request.dto.AbortGameResult;
import de.brirera.truefalsequiz.api.request.dto.CreateGameResult;
import de.brirera.truefalsequiz.api.request.dto.FinishGameResult;
import de.brirera.truefalsequiz.api.request.dto.ReportPictureResult;
import de.brirera.truefalsequiz.controller.GameController;
import de.brirera.truefalsequiz.model.AbstractQuestion;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.MagicButtonState;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.storage.QuestionProvider;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.dialog.Dialogs;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.QuestionDialogBuilder;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.dialog.ThemedProgressDialog;
import de.brirera.truefalsequiz.ui.drawable.MessageBadgeDrawable;
import de.brirera.truefalsequiz.ui.text.NumberFormatter;
import de.brirera.truefalsequiz.ui.text.TimeFormatter;
import de.brirera.truefalsequiz.ui.widget.AbstractRoundView;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity to view a game and perform play, delete and rematch actions
 */
public class GameActivity extends AbstractActivity implements AbstractRoundView.OnQuestionClickListener {

    private static final String TAG = "GameActivity";

    /**
     * Loader ids, one per request kind. restartLoader with the same id drops any earlier loader of
     * that kind, so a second tap starts a fresh request instead of reusing the old one.
     */
    private static final int LOADER_ABORT = 1;
    private static final int LOADER_REMATCH = 2;
    private static final int LOADER_REPORT = 3;

    @InjectView(R.id.adviewStub) protected ViewStub adViewStub;

    @InjectView(R.id.btnPlay) protected Button btnPlay;
    @InjectView(R.id.btnDelete) protected ImageView btnDelete;
    @InjectView(R.id.tvScoreSumLeft) protected TextView tvScoreSumLeft;
    @InjectView(R.id.tvScoreSumRight) protected TextView tvScoreSumRight;

    @InjectView(R.id.tvEloLeft) protected TextView tvEloLeft;
    @InjectView(R.id.tvEloRight) protected TextView tvEloRight;
    @InjectView(R.id.ivUserLeft) protected ImageView ivUserLeft;
    @InjectView(R.id.ivUserRight) protected ImageView ivUserRight;

    /**
     * Round views in display order. A view's position in this list is its round number minus one,
     * which configureViews relies on when it passes index 1 to 5.
     */
    @InjectViews({ R.id.qrvRound1, R.id.qrvRound2, R.id.qrvRound3, R.id.qrvRound4, R.id.frvRound5 })
    protected List<AbstractRoundView> arvRounds;

    /**
     * Key for an optional boolean for auto starting the game
     */
    public static final String KEY_AUTO_START = "autoStart";

    /**
     * Holds the game shown here. It is created only in onCreate's else branch, so it stays null
     * when the activity redirects to MainActivity.
     */
    private GameController controller;
    /**
     * Read from the intent only once, in onCreate, and cleared after the first automatic start.
     */
    private boolean autoStart;
    /**
     * Null unless a banner was inflated in onCreate; onDestroy checks this before destroying it.
     */
    private MoPubView moPubView;

    public static Intent obtainIntent(Activity from, Game game) {
        return obtainIntent(from, game, false);
    }

    /**
     * A null game is only logged to Crashlytics; the intent is still built and returned.
     */
    public static Intent obtainIntent(Activity from, Game game, boolean autoStart) {
        if (game == null) {
            Crashlytics.logException(new IllegalArgumentException("game must not be null"));
        }
        Intent intent = GameController.buildIntent(from, GameActivity.class, game);
        intent.putExtra(KEY_AUTO_START, autoStart);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Without the in-memory game list the screen cannot find its game, so it sends the user to
        // MainActivity and closes; none of the setup below runs in that case.
        if (getGameList() == null) {
            Log.w(TAG, "GameActivity closed by in-memory check");
            startActivity(MainActivity.obtainIntent(this));
            finish();

        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            setContentView(R.layout.activity_game);

            autoStart = getIntent().getBooleanExtra(KEY_AUTO_START, false);
            controller = GameController.withActivity(this);
            // Every view below is filled from this game and its opponent, so both are dereferenced
            // without checks.
            Game game = controller.getGame();

            // Load images asynchronous
            getUserImageLoader().loadUserImage(game.getOpponent(), ivUserRight);
            // The opponent goes on the right and the current user on the left; images load
            // asynchronously and scores pass through the large-number formatter.
            tvEloRight.setText(NumberFormatter.formatLargeNumber(game.getOpponent().getScore()));

            getUserImageLoader().loadUserImage(getCurrentUser(), ivUserLeft);
            tvEloLeft.setText(NumberFormatter.formatLargeNumber(getCurrentUser().getScore()));

            // Set title
            setTitle(game.getOpponent().getUsername());

            // Listen for click on questions
            for (AbstractRoundView arvRound : arvRounds) {
                // A click on any question in any round reaches onQuestionClick, which opens the
                // question dialog.
                arvRound.setOnQuestionClickListener(this);
            }

            // Update content
            loadGame(game);

            // Load banner ad
            boolean loadBanner = getResources().getBoolean(R.bool.gameActivityBanner)
                    && getApplicationContext().getServerConfig().isAdBannerEnabled()
                    && !getApplicationContext().isPremium();

            // The banner loads only when the layout resource enables it, the server config enables
            // ads and the user is not premium; all three must hold, so for example a premium user
            // never gets the stub inflated.
            if (loadBanner) {
                // Inflate ad view stub
                moPubView = (MoPubView) adViewStub.inflate();

                // Load ad from mopub
                moPubView.setTesting(false);
                moPubView.setAdUnitId(getString(R.string.mopub_banner_id));
                moPubView.loadAd();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The chat menu is inflated only for real opponents, so for any other opponent
        // R.id.action_chat is absent and onPrepareOptionsMenu finds no item.
        if (controller.getGame().getOpponent().isRealUser()) {
            // Chat menu only for real users
            getMenuInflater().inflate(R.menu.menu_game, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A positive count draws a badge with that number over the current chat icon, so 3 unread
        // messages give a badge showing 3; zero restores the plain ic_chat icon.
        int unreadMessages = getKnownOpponents().getUnreadMessageCount(controller.getGame().getOpponent());

        // Set new chat icon
        MenuItem item = menu.findItem(R.id.action_chat);
        if (item != null) {
            if (unreadMessages > 0) {
                item.setIcon(MessageBadgeDrawable.addMessageBadge(this, item.getIcon(), unreadMessages));
            } else {
                item.setIcon(R.drawable.ic_chat);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reinitialize the game
        setIntent(intent);
        // The controller re-reads the game from the new intent before the views are refilled;
        // autoStart is not re-read from it.
        controller.onNewIntent(intent);
        loadGame(controller.getGame());

    }

    @Override
    protected void onResume() {
        // Invalidating the menu on every resume makes onPrepareOptionsMenu recompute the unread
        // badge, for example after returning from the chat.
        super.onResume();
        // Reload menu
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    /**
     * Configure the views for the current game
     */
    private void loadGame(final Game game) {

        // A game the opponent cancelled gets a finish request before its views are loaded.
        if (game.isCancelledByOpponent()) {
            sendAutoFinish(game);
        }

        final QuestionProvider provider = getApplicationContext().getQuestionProvider();
        // The locker covers the play button, using the given text colour, while questions resolve.
        // unlock is always reached after the continuation, because any exception from
        // configureViews is caught first.
        final Locker locker = new TextViewLocker(btnPlay, getResources().getColor(R.color.white));

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                locker.lock();
                provider.resolveQuestions(game);
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> voidTask) throws Exception {
                // continueWith runs on the UI thread whether or not resolveQuestions failed, so
                // the views are configured in both cases; an exception here is only logged.
                try {
                    configureViews(game);
                    if (autoStart && game.isPlayable()) {
                        // Cleared before startGame so that a later reload of this activity does
                        // not start the game a second time.
                        autoStart = false;
                        controller.startGame();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "loadGame", e);
                }

                locker.unlock();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Sends a finish request for the given game while the ProgressDialogLocker shows a themed
     * progress dialog; the listeners do nothing with either the response or an error.
     */
    private void sendAutoFinish(Game game) {
        Locker locker = new ProgressDialogLocker(new ThemedProgressDialog(this));
        getApiRequestFactory().createFinishGameRequest(new RequestListener<FinishGameResult>() {
            @Override
            public void onErrorResponse(VolleyError error) { }

            @Override
            public void onResponse(FinishGameResult response) { }
        }, game).setLocker(locker).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        // Chat opens for the current opponent, and the home arrow starts MainActivity rather than
        // only finishing. Any other item goes to the superclass, whose result is returned.
        if (item.getItemId() == R.id.action_chat) {
            startActivity(ChatActivity.obtainIntent(this, controller.getGame().getOpponent()));
        } else if (item.getItemId() == android.R.id.home) {
            startActivity(MainActivity.obtainIntent(this));
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Configure the views according to game state
     */
    private void configureViews(Game game) {
        // All five round animators go into one TOGETHER set so the rounds refresh at the same
        // time. index runs from 1 to 5, and the view at index minus one receives round index.
        AnimatorSetBuilder builder = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        for (int index = 1; index <= 5; index++) {
            Animator animator = arvRounds.get(index - 1).createInvalidateRoundAnimator(game, index);
            builder.appendAnimator(animator);
        }
        builder.build().start();

        // Disable delete on finished games, enable it on the others
        btnDelete.setEnabled(!game.isFinished() && !game.isFinishable());

        // Set button state and text
        buttonState = getGameList().getMagicButtonState(game);
        // The game list decides the state, and onPlayClick later switches on this same field; the
        // button text comes from the state's resource id.
        btnPlay.setText(buttonState.getButtonTextId());

        // Set total points score of both parties
        tvScoreSumLeft.setText(game.getUserScoreString());
        tvScoreSumRight.setText(game.getOpponentScoreString());
    }

    /**
     * Set only by configureViews, so it is null until the first load has finished; onPlayClick
     * ignores a tap until then.
     */
    private MagicButtonState buttonState;

    /**
     * Action when the play button is clicked, depending on the button state
     */
    @OnClick(R.id.btnPlay)
    protected void onPlayClick() {

        // Each state maps to one action. PLAY starts the game here, NEXT opens the next game's
        // screen, FINISH shows results, REMATCH asks the server for a new game against the same
        // opponent and NEW opens game creation.
        if (buttonState == null) {
            return;
        }
        switch (buttonState) {
            case PLAY:
                // Start game
                controller.startGame();
                break;
            case NEXT:
                // Get next game
                try {
                    // getNextGame throws IllegalStateException when no next game is available;
                    // that case is logged and the user goes to MainActivity instead.
                    Game game = controller.getNextGame();
                    startActivity(obtainIntent(this, game));
                } catch (IllegalStateException ex) {
                    // Next game is not available anymore, return to main
                    Crashlytics.logException(ex);
                    startActivity(MainActivity.obtainIntent(this));
                }
                break;
            case FINISH:
                // View results
                startActivity(ResultActivity.obtainIntent(this, controller.getGame()));
                break;
            case REMATCH:
                // Start rematch
                startRematch();
                break;
            case NEW:
                // Start a new game
                startActivity(NewGameActivity.obtainIntent(this));
                break;
        }
    }

    /**
     * Creates a new game against the current opponent on the server and, on success, opens a
     * GameActivity for the returned game; a failure shows a request error dialog.
     */
    private void startRematch() {
        ApiLoaderCallbacks<CreateGameResult> callbacks = new ApiLoaderCallbacks<CreateGameResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<CreateGameResult>> createRequest(RequestListener<CreateGameResult> listener) {
                return getApiRequestFactory().createGameRequest(listener, controller.getGame().getOpponent());
            }

            @Override
            protected void onRequestSucceeded(CreateGameResult data) {
                startActivity(GameActivity.obtainIntent(GameActivity.this, data.getGame()));
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(GameActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_REMATCH, null, callbacks);
    }

    /**
     * Delete the current game
     */
    @OnClick(R.id.btnDelete)
    protected void onDeleteClick() {

        Game game = controller.getGame();
        String message;
        if (game.isWaiting()) {
            // For a waiting game the message names the opponent and the time left. The current
            // time is passed as whole seconds, so 5,500 ms becomes 5, and the result is cast to
            // int.
            message = getString(R.string.s05_abort_question_message_waiting,
                    game.getOpponent().getUsername(), TimeFormatter.formatSecondsSmall(game.getRemainingTime((int) (System.currentTimeMillis() / 1000L))));

        } else {
            message = getString(R.string.s05_abort_question_message);
        }

        new ThemedDialog.Builder(this)
            .setTitle(getString(R.string.s05_abort_question_title))
            .setMessage(message)
            .setPositiveButton(getString(R.string.s05_abort_question_button_yes))
            .setNegativeButton(getString(R.string.s05_abort_question_button_no))
            .setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.HORIZONTAL)
            .setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Only the positive button deletes; the negative button and cancelling just close
                // the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Delete game
                    doDeleteGame();
                }
            }
        })
        .setCancelable(true)
        .create().show();
    }

    /**
     * Aborts the current game on the server behind a progress dialog.
     */
    private void doDeleteGame() {
        ApiLoaderCallbacks<AbortGameResult> callbacks = new ApiLoaderCallbacks<AbortGameResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<AbortGameResult>> createRequest(RequestListener<AbortGameResult> listener) {
                return getApiRequestFactory().createAbortGameRequest(listener, controller.getGame());
            }

            // If the response shows the user cancelled the game, it goes straight to MainActivity.
            // Otherwise ResultActivity opens with the game held by the controller, not the one in
            // the response.
            @Override
            protected void onRequestSucceeded(AbortGameResult data) {
                // Check if the game was cancelled by the user
                if (data.getGame().isCancelledByUser()) {
                    // Directly return to main
                    startActivity(MainActivity.obtainIntent(GameActivity.this));
                } else {
                    // View the result of the deleted game
                    startActivity(ResultActivity.obtainIntent(GameActivity.this, controller.getGame()));
                }

            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(GameActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_ABORT, null, callbacks);
    }

    /**
     * Show option to report the opponents picture
     */
    @OnClick(R.id.ivUserRight)
    protected void onOpponentClick() {
        final Opponent opponent = controller.getGame().getOpponent();
        // Reporting is offered only for real opponents who have a picture; for anyone else the
        // click does nothing.
        if (opponent.hasPictureUrl() && opponent.isRealUser()) {
            Dialogs.buildReportImageDialog(this, opponent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button is the report action here; any other button only cancels
                    // the dialog.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        doReportPicture(opponent);
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                    }
                }
            }).show();
        }
    }

    /**
     * Reports the opponent's picture. On success the returned opponent replaces the one in the
     * game and its image is reloaded into the right-hand view, so the picture shown follows the
     * server's answer.
     */
    private void doReportPicture(final Opponent opponent) {
        ApiLoaderCallbacks<ReportPictureResult> callbacks = new ApiLoaderCallbacks<ReportPictureResult>(this) {

            @Override
            protected ApiRequest<ApiResultEnvelope<ReportPictureResult>> createRequest(RequestListener<ReportPictureResult> listener) {
                return getApiRequestFactory().createReportPictureRequest(opponent, listener);
            }

            @Override
            protected void onRequestSucceeded(ReportPictureResult result) {
                controller.getGame().setOpponent(result.getOpponent());
                getUserImageLoader().loadUserImage(result.getOpponent(), ivUserRight);
            }

            @Override
            protected void onRequestFailed(VolleyError error) {
                ErrorDialogs.buildRequestErrorDialog(GameActivity.this, error, true).show();
            }
        };
        callbacks.setLocker(new ProgressDialogLocker(new ThemedProgressDialog(this)));
        getSupportLoaderManager().restartLoader(LOADER_REPORT, null, callbacks);
    }

    /**
     * Opens a dialog for the tapped question, built from the current game, the round, the question
     * and the current user.
     */
    @Override
    public void onQuestionClick(AbstractRound round, AbstractQuestion question) {
        // Show question dialog, on top of this activity
        new QuestionDialogBuilder(this).setUser(getCurrentUser()).build(controller.getGame(), round, question).show();
    }

}
