/*
 * Runs GameController on a mock game with id 1 kept in its own private Games list. The list is
 * used wherever getGameList is called, such as next-game lookup, finishing and updates after a
 * round.
 */
package de.brirera.truefalsequiz.controller;

import de.brirera.truefalsequiz.api.request.dto.DTOMockupFactory;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.ui.activity.AbstractActivity;

public class GameMockController extends GameController {

	public static GameMockController withActivity(final AbstractActivity activity) {
		return new GameMockController(activity, DTOMockupFactory.createGame(1L));
	}

	/**
	 * The superclass constructor registers the observer on the activity's own list, which holds no
	 * mock game, so it is taken off again; the mock game is added to the private list afterwards.
	 */
	private GameMockController(AbstractActivity activity, Game game) {
		super(activity, game);
		activity.getGameList().deleteObserver(this);
		this.games.updateGame(game);
	}

	@Override
	protected Games getGameList() {
		return games;
	}

	private final Games games = new Games();
}
