/*
 * Wraps the GameResult of a finished game; it is the only result here with a setter.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.GameResult;

public class FinishGameResult {
    private GameResult result;

    public GameResult getResult() {
        return result;
    }

    public void setResult(GameResult result) {
        this.result = result;
    }
}
