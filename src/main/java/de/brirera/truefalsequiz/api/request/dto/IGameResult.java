package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Game;

/**
 * Interface for all result that contains a game.
 *
 */
public interface IGameResult {

	/** Returns the game, that is contained in the result */
	Game getGame();
}
