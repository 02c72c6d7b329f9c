/*
 * Round whose questions come from the subclass through getQuestions. Each player's score is the
 * count of questions in state CORRECT, and the completion flags require every question to be
 * answered. A round stays open until both players have answered all of its questions.
 */
package de.brirera.truefalsequiz.model;

public abstract class AbstractRound {

    public QuestionState getUserQuestionState(int i) {
        return getQuestions()[i].getUserQuestionState();
    }

    public QuestionState getOpponentQuestionState(int i) {
        return getQuestions()[i].getOpponentQuestionState();
    }

    /**
     * Timeouts and unanswered questions add nothing, because only CORRECT states are counted.
     */
    public int getUserScore() {
        int result = 0;
        for (AbstractQuestion question : getQuestions()) {
            if (question.getUserQuestionState().equals(QuestionState.CORRECT)) {
                result++;
            }
        }
        return result;
    }

    public int getOpponentScore() {
        int result = 0;
        for (AbstractQuestion question : getQuestions()) {
            if (question.getOpponentQuestionState().equals(QuestionState.CORRECT)) {
                result++;
            }
        }
        return result;
    }

    protected abstract AbstractQuestion[] getQuestions();

    public abstract AbstractQuestion getQuestion(int i);

    public abstract int getLength();

    public abstract Category getCategory();

    public boolean isOpen() {
        return !isAnsweredByUser() || !isAnsweredByOpponent();
    }

    public boolean isAnsweredByUser() {
        // An empty question array counts as fully answered.
        for (AbstractQuestion question : getQuestions()) {
            if (!question.isAnsweredByUser()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAnsweredByOpponent() {
        for (AbstractQuestion question : getQuestions()) {
            if (!question.isAnsweredByOpponent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * true if all but the last Question have been answered.
     */
    public boolean isOnlyLastQuestionOpen() {
        // Needs getLength() of at least 2. Only the last two questions are checked: with length 6,
        // index 4 must be answered and index 5 must not be.
        return getQuestion(getLength() - 2).isAnsweredByUser() && !getQuestion(getLength() - 1).isAnsweredByUser();
    }

    /**
     * Compares only the two completion flags, not the answers or the scores.
     */
    public boolean equalsState(AbstractRound round) {
        return isAnsweredByUser() == round.isAnsweredByUser() && isAnsweredByOpponent() == round.isAnsweredByOpponent();
    }

}
