/*
 * Holds the game a round ended in and, optionally, the next playable game; a null next game makes
 * hasNextPlayableGame return false.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Game;

/**
 * DTO for ending a round in a game.
 *
 */
public class EndRoundResult implements IGameResult {
    private Game game;
    private Game nextGame;

    @Override
    public Game getGame() {
        return game;
    }

    public boolean hasNextPlayableGame() {
        return getNextPlayableGame() != null;
    }

    public Game getNextPlayableGame() {
        return nextGame;
    }
}
