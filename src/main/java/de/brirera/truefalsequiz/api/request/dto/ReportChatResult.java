package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Opponent;

/**
 * DTO for reporting a chat message.
 *
 */
public class ReportChatResult {
    /**
     * The reported opponent as returned after the report.
     */
    private Opponent opponent;

    public Opponent getOpponent() {
        return opponent;
    }
}
