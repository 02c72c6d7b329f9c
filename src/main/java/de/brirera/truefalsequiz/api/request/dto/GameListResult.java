/*
 * Bundles the current user with lists of games, game requests and duels plus the server
 * configuration. The three lists start empty instead of null; the user and the config start null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO for a list of games.
 *
 */
public class GameListResult implements UserResult {
    private User user;
    private List<Game> games = new ArrayList<>(0);
    private List<Game> requests = new ArrayList<>(0);
    private List<Duel> duels = new ArrayList<>(0);
    private ServerConfig config;

    public List<Game> getGames() {
        return games;
    }

    public List<Game> getRequests() {
        return requests;
    }

    public List<Duel> getDuels() {
        return duels;
    }

    @Override
    public User getUser() {
        return user;
    }

    /**
     * Returns the field named config; the getter name differs from the field name.
     */
    public ServerConfig getServerConfig() {
        return config;
    }
}
