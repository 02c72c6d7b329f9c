/*
 * Read-only holder for a newly created game, exposed through IGameResult.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Game;

public class CreateGameResult implements IGameResult {
    private Game game;

    @Override
    public Game getGame() {
        return game;
    }
}
