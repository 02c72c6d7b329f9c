/*
 * Implements RoundResult by returning a stored quiz round and fact round as they are; both start
 * null.
 */
package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.FactRound;
import de.brirera.truefalsequiz.model.QuizRound;

public class StartRoundResult implements RoundResult {
    private QuizRound quizRound;
    private FactRound factRound;

    @Override
    public QuizRound getQuizRound() {
        return quizRound;
    }

    @Override
    public FactRound getFactRound() {
        return factRound;
    }
}
