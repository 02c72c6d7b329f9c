/*
 * Groups a user, a duel and a list of games; the list starts empty so it can be iterated without a
 * null check, while user and duel start null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.User;

import java.util.ArrayList;
import java.util.List;

public class GameDuelResult {
	private User user;
	private Duel duel;
	private List<Game> games = new ArrayList<>(0);

	public User getUser() {
		return user;
	}

	public Duel getDuel() {
		return duel;
	}

	public List<Game> getGames() {
		return games;
	}
}
