/*
 * Holds at most one game list and one suggestion list. The has methods only check for non-null,
 * while each get hands the stored value over once and clears it, so a second get returns null
 * until the next put; a new put simply replaces the old value.
 */
package de.brirera.truefalsequiz.api.request;

import de.brirera.truefalsequiz.api.request.dto.GameListResult;

import java.util.List;

public class StupidWarmedCache {

    private GameListResult gameList;
    private List<String> suggestions;

    public boolean hasSuggestions() {
        return suggestions != null;
    }

    public void putSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public List<String> getSuggestions() {
        final List<String> stored = suggestions;
        suggestions = null;
        return stored;
    }

    public boolean hasGameListResult() {
        return gameList != null;
    }

    public GameListResult getGameList() {
        final GameListResult stored = gameList;
        gameList = null;
        return stored;
    }

    public void putGameList(GameListResult gameList) {
        this.gameList = gameList;
    }

}
