/*
 * Indexes opponents by user id from the latest game list result, and replaces everything on each
 * add. Users absent from that result report zero unread messages.
 */
package de.brirera.truefalsequiz.model;

import android.util.SparseArray;

import de.brirera.truefalsequiz.api.request.dto.GameListResult;

public class KnownOpponents {

	private final SparseArray<Opponent> opponents = new SparseArray<>();

	public void add(GameListResult result) {
		opponents.clear();

		// Duels are added before games, so a game's opponent with the same id overwrites the
		// duel's entry.
		for (Duel duel : result.getDuels()) {
			add(duel.getOpponent());
		}

		for (Game game : result.getGames()) {
			add(game.getOpponent());
		}
	}

	private void add(Opponent opponent) {
		opponents.put(opponent.getId(), opponent);
	}

	public int getUnreadMessageCount(User user) {
		Opponent opponent = opponents.get(user.getId());
		return opponent != null ? opponent.getMessageCount() : 0;
	}

	public void clearUnreadMessageCount(User user) {
		Opponent opponent = opponents.get(user.getId());
		if (opponent != null) {
			opponent.setMessageCount(0);
		}
	}
}
