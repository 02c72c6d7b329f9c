/*
 * Steers the game's round flow between screens: choosing or showing a category, then quiz or fact
 * questions, then back to GameActivity. It feeds CheatProtection at each step and shows
 * interstitials between rounds. The current game comes from the intent extra and is replaced by
 * onNewIntent or by Games observer updates for the same id. withActivity ties destroy to the
 * activity's onDestroy, which removes the observer again.
 */
package de.brirera.truefalsequiz.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.brirera.truefalsequiz.ads.InterstitialController;
import de.brirera.truefalsequiz.api.request.dto.EndRoundResult;
import de.brirera.truefalsequiz.api.request.dto.FinishGameResult;
import de.brirera.truefalsequiz.api.request.dto.StartRoundResult;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.model.QuizRound;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.activity.AbstractActivity;
import de.brirera.truefalsequiz.ui.activity.ChooseCategoryActivity;
import de.brirera.truefalsequiz.ui.activity.FactActivity;
import de.brirera.truefalsequiz.ui.activity.GameActivity;
import de.brirera.truefalsequiz.ui.activity.LifeCycleAdapter;
import de.brirera.truefalsequiz.ui.activity.MainActivity;
import de.brirera.truefalsequiz.ui.activity.QuizActivity;
import de.brirera.truefalsequiz.ui.activity.ShowCategoryActivity;

public class GameController implements Games.GamesObserver {

	private static final String EXTRA_GAME = "game";
	private static final String BUNDLE_PENDING_ACTIVITY_FINISH = "gameController_pending_finish";
	private final AbstractActivity activity;
	private Game game;
	private final InterstitialController interstitialController;
	private final CheatProtection cheatProtection;

	/**
	 * Throws IllegalArgumentException when the intent carries no game under EXTRA_GAME.
	 */
	public static GameController withActivity(final AbstractActivity activity) {
		final Game game = activity.getIntent().getParcelableExtra(EXTRA_GAME);
		if(game == null) throw new IllegalArgumentException("no game given");

		final GameController controller = new GameController(activity, game);
		activity.bindComponentToLifecycle(new LifeCycleAdapter() {
			@Override
			protected void onDestroy(Activity a) {
				super.onDestroy(a);
				controller.destroy();
			}
		});
		return controller;
	}

	/**
	 * Only fact and quiz screens preload an interstitial, and only when the current round has just
	 * its last question open.
	 */
	GameController(final AbstractActivity activity, final Game game) {
		this.activity = activity;
		this.game = game;
		this.cheatProtection = new CheatProtection(activity);
		this.interstitialController = new InterstitialController(activity.getApplicationContext());
		activity.bindComponentToLifecycle(interstitialController);

		//preload interstitial when only the last question of the round is open
		if(activity instanceof FactActivity || activity instanceof QuizActivity) {
			final AbstractRound round = game.getRound(game.getPlayableRoundNumber());
			if(round.isOnlyLastQuestionOpen()) {
				interstitialController.loadInterstitial(activity, activity.getGameList(), game);
			}
		}

		activity.getGameList().addObserver(this);
	}

	/**
	 * Stores the game under the same extra key that withActivity and onNewIntent read.
	 */
	public static Intent buildIntent(final Activity from, final Class<? extends Activity> to, final Game game) {
		final Intent intent = new Intent(from, to);
		intent.putExtra(EXTRA_GAME, game);
		return intent;
	}

	public boolean onBackPressed() {
		return interstitialController.onBackPressed();
	}

	/**
	 * Keeps the pending flag across recreation, so an activity rebuilt while an interstitial is up
	 * still returns to GameActivity.
	 */
	public void onSaveInstanceState(final Bundle outState) {
		outState.putBoolean(BUNDLE_PENDING_ACTIVITY_FINISH, pendingActivityFinish);
	}

	/**
	 * Returns true when it has already navigated to GameActivity and finished the activity.
	 */
	public boolean onRestoreInstanceState(final Bundle inState) {
		pendingActivityFinish = inState.getBoolean(BUNDLE_PENDING_ACTIVITY_FINISH, false);
		if(pendingActivityFinish) {
			gotoGameActivity();
			return true;
		}
		return false;
	}

	private boolean pendingActivityFinish = false;

	public void onNewIntent(final Intent intent) {
		final Game game = intent.getParcelableExtra(EXTRA_GAME);
		if(game == null) throw new IllegalArgumentException("no game given");
		this.game = game;
	}

	@Override
	public void onUpdateGames(Games games, Game updatedGame) {
		// Ignores null updates and updates for other game ids.
		if(updatedGame == null || updatedGame.getId()!=this.game.getId()) return;

		this.game = updatedGame;
	}

	public final Game getGame() {
		return game;
	}

	protected Games getGameList() {
		return activity.getGameList();
	}

	public final Game getNextGame() {
		return getGameList().getNextGame(game.getId());
	}


	/**
	 * An existing round at the playable number picks startExistingRound, and a missing one picks
	 * startNewRound. Round 5 always shows the TRUE category. In other rounds an existing round shows
	 * its category, and a missing one opens category choice. Example: round 2 with no round yet
	 * opens ChooseCategoryActivity.
	 */
	public void startGame() {
		final Game game = getGame();
		final int roundNumber = game.getPlayableRoundNumber();
		final AbstractRound round = game.getRound(roundNumber);
		if(round != null) {
			interstitialController.startExistingRound();
		} else {
			interstitialController.startNewRound();
		}

		if(roundNumber == 5) {
			activity.startActivity(ShowCategoryActivity.obtainIntent(activity, getGame(), Category.TRUE));
			return;
		}

		if(round != null) {
			activity.startActivity(ShowCategoryActivity.obtainIntent(activity, getGame(), round.getCategory()));
		} else {
			activity.startActivity(ChooseCategoryActivity.obtainIntent(activity, getGame()));
		}
	}

	/**
	 * Stores the cheat state before the round screen opens. A TRUE category stores the fact round
	 * and opens FactActivity. Any other category stores the quiz round under roundNumber and opens
	 * QuizActivity. A null round from the result leaves the game unchanged.
	 */
	public void endShowCategoryActivity(final int roundNumber, final StartRoundResult data, final Category category) {
		final Intent intent;
		cheatProtection.startRound(roundNumber, getGame());

		if(category == Category.TRUE) {
			final FactRound factRound = data.getFactRound();
			if(factRound != null) {
				getGame().setFactRound(factRound);
			}

			intent = FactActivity.obtainIntent(activity, getGame());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
			return;
		}

		final QuizRound quizRound = data.getQuizRound();
		if(quizRound != null) {
			getGame().setQuizRound(roundNumber, quizRound);
		}

		intent = QuizActivity.obtainIntent(activity, getGame());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}

	public void endChooseCategoryActivity(final Category category) {
		Tracking.getInstance().categoryChose(category);

		final Intent intent = ShowCategoryActivity.obtainIntent(activity, getGame(), category);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}

	/**
	 * Saves the answers of the current round, then opens QuizActivity again for the next question.
	 */
	public void endQuizActivity() {
		cheatProtection.endQuestion(getGame().getRound(getGame().getPlayableRoundNumber()));

		final Intent intent = QuizActivity.obtainIntent(activity, getGame());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}

	public void endLastQuizActivity(final int requestCode, final EndRoundResult result) {
		endLastActivity(requestCode, result);
	}

	public void endLastFactActivity(final int requestCode, final EndRoundResult result) {
		endLastActivity(requestCode, result);
	}

	/**
	 * Updates the next playable game when one is given, clears the cheat state and tracks the
	 * round. It then shows an interstitial if one is ready and marks the finish as pending;
	 * dismissing it opens GameActivity. If none is shown, it goes there at once.
	 */
	private void endLastActivity(final int requestCode, final EndRoundResult result) {
		// update next game
		if(result.hasNextPlayableGame()) {
			getGameList().updateGame(result.getNextPlayableGame());
		}

		cheatProtection.endRound(getGame());

		// track
		Tracking.getInstance().roundFinished();

		InterstitialController.InterstitialListener listener = new InterstitialController.InterstitialListener() {
			@Override
			public void onDismissed() {
				gotoGameActivity();
			}
		};

		interstitialController.setListener(listener);
		if(interstitialController.showInterstitialIfReady(activity, requestCode)) {
			pendingActivityFinish = true;
		} else {
			listener.onDismissed();
		}
	}

	/**
	 * Fetches the game from the list by id to use its newest copy. CLEAR_TOP together with finish
	 * leaves GameActivity on top.
	 */
	private void gotoGameActivity() {
		final Game game = getGameList().getGame(getGame().getId());
		final Intent intent = GameActivity.obtainIntent(activity, game);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Round 5 is the fact round, matching the TRUE category that startGame uses for it.
	 */
	public void endFactActivity() {
		cheatProtection.endQuestion(getGame().getRound(5));

		final Intent factActivityIntent = FactActivity.obtainIntent(activity, getGame());
		factActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(factActivityIntent);
	}

	public void finishGame(final FinishGameResult data) {
		getGameList().finishGame(getGame());
		activity.startActivity(MainActivity.obtainIntent(activity));
	}

	/**
	 * Sets the flag that finalize checks.
	 */
	private void destroy() {
		final Games games = activity.getGameList();
		if(games != null)  {
			games.deleteObserver(this);
		}
		destroyed = true;
	}

	private boolean destroyed = false;

	/**
	 * Logs an error when the controller is collected without destroy having run.
	 */
	@Override
	protected void finalize() throws Throwable {
		if(!destroyed) {
			Log.e("GameActivityController", "!!!not destroyed!!!, activity will be leaked");
		}
		super.finalize();
	}

}
