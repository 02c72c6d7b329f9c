/*
 * Saves the progress of the round being played in private SharedPreferences, so that a round left
 * unfinished can be ended on a later check. The expected order is startRound when a round begins,
 * endQuestion after each answer, and endRound once the round completes, which wipes the state.
 * closeIllegalGamesWithMessage reads any state left over. It restores the stored answers into the
 * round, sends the end-round request, clears the stored state, tracks the result and shows a
 * notice. Any inconsistency found on the way just clears the stored state.
 */
package de.brirera.truefalsequiz.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.request.RequestFactory;
import de.brirera.truefalsequiz.model.AbstractQuestion;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;

/**
 * Every edit ends in commit(), which writes synchronously, so the state is stored before the
 * caller goes on.
 */
@SuppressLint("CommitPrefEdits")
public class CheatProtection {
	private static final String TAG = "CheatProtection";
	private static final String KEY_GAME_ID = "gameId";
	private static final String KEY_ROUND_NUMBER = "roundNumber";
	private static final String KEY_ANSWER = "answer";

	public CheatProtection(final Context context) {
		this.preferences = context.getSharedPreferences("cheatprotection", Context.MODE_PRIVATE);
	}

	public void startRound(final int roundNumber, final Game game) {
		preferences.edit()
				.putInt(KEY_ROUND_NUMBER, roundNumber)
				.putLong(KEY_GAME_ID, game.getId())
				.commit();
	}

	/**
	 * Writes keys answer0, answer1 and so on for every answered question, stopping at the first
	 * unanswered one. For example, with questions 0 and 1 answered and 2 open, only answer0 and
	 * answer1 are written. Earlier keys are rewritten each time.
	 */
	public void endQuestion(final AbstractRound round) {
		final SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < round.getLength(); i++) {
			final Integer userAnswer = round.getQuestion(i).getUserAnswer();
			if(userAnswer == null) {
				break;
			}
			editor.putInt(KEY_ANSWER+i, userAnswer);
		}
		editor.commit();
	}

	/**
	 * Removing every key makes the next check read gameId 0 and return at once.
	 */
	public void endRound(final Game game) {
		preferences.edit().clear().commit();
	}

	public void closeIllegalGamesWithMessage(final Context context, final Games games, final RequestFactory requestFactory) {
		// 0 is the default when nothing is stored, meaning no round was left open.
		final long gameId = preferences.getLong(KEY_GAME_ID, 0);
		if(gameId == 0) return;

		final Game game = games.getGame(gameId);
		if(game == null || !game.isPlayable()) {
			Log.w(TAG, "open game not found "+gameId);
			preferences.edit().clear().commit();
			return;
		}

		final int roundNumber = preferences.getInt(KEY_ROUND_NUMBER, 0);
		// The stored round must be non-zero and match the game's current playable round, otherwise
		// the state is treated as stale.
		if(roundNumber == 0 || game.getPlayableRoundNumber()!=roundNumber) {
			Log.e(TAG, "invalid open game found "+gameId+" round "+roundNumber+" expected round "+game.getPlayableRoundNumber());
			preferences.edit().clear().commit();
			return;
		}

		final AbstractRound round = game.getRound(roundNumber);
		if(round == null) {
			Log.e(TAG, "round not found on game "+gameId);
			preferences.edit().clear().commit();
			return;
		}

		// A missing key counts as a lost question, and the question gets -1. Example: round length
		// 3 with only answer0 stored gives lostQuestions 2, and questions 1 and 2 are set to -1.
		int lostQuestions = 0;
		for (int i = 0; i < round.getLength(); i++) {
			if(!preferences.contains(KEY_ANSWER+i)) {
				lostQuestions++;
			}
			round.getQuestion(i).setUserAnswer(preferences.getInt(KEY_ANSWER+i, AbstractQuestion.TIMEOUT));
		}

		// Ends the round for this game and round number with the answers restored above.
		requestFactory.createEndRoundRequest(null, game, roundNumber).execute();
		preferences.edit().clear().commit();

		Tracking.getInstance().cheatProtectionEndedRound(roundNumber, lostQuestions);

		showMessage(context);
	}

	/**
	 * The dialog cannot be cancelled; only its single button dismisses it.
	 */
	private void showMessage(final Context context) {
		new ThemedDialog.Builder(context)
				.setTitle(context.getString(R.string.s00_cheat_title))
				.setMessage(context.getString(R.string.s00_cheat_info))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.s00_cheat_button))
				.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				})
				.create().show();
	}

	private final SharedPreferences preferences;
}
