/*
 * Read-only holder for the game returned when a game is aborted.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Game;

public class AbortGameResult implements IGameResult {

    private Game game;

    @Override
    public Game getGame() {
        return game;
    }
}
