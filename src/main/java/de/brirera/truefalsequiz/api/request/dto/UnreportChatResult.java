package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Opponent;

/**
 * DTO for unreporting a chat message.
 *
 */
public class UnreportChatResult {
    /**
     * The opponent after the chat report was withdrawn.
     */
    private Opponent opponent;

    public Opponent getOpponent() {
        return opponent;
    }
}
