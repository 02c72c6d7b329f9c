package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.Opponent;

/**
 * DTO for reporting a profile picture.
 *
 */
public class ReportPictureResult {
    /**
     * The opponent whose picture was reported, as returned after the report.
     */
    private Opponent opponent;

    public Opponent getOpponent() {
        return opponent;
    }
}
