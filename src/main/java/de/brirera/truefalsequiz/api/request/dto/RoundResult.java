package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.QuizRound;

/**
 * DTO for a starting or ending round.
 *
 */
public interface RoundResult {

    /**
     * Returns the quiz round of an ongoing game.
     */
    QuizRound getQuizRound();

    /**
     * Returns the fact round of an ongoing game.
     */
    FactRound getFactRound();
}
