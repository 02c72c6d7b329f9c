/*
 * Base for quiz questions that keeps the user's and the opponent's answers as nullable Integers,
 * where null means unanswered and TIMEOUT means the time ran out. From these it derives display
 * strings and a QuestionState. The unanswered and timeout cases are settled here, and only real
 * answers are passed on to the subclass's isCorrect and getAnswerString.
 */
package de.brirera.truefalsequiz.model;

import android.content.Context;

public abstract class AbstractQuestion {

    public final static int TIMEOUT = -1;

    private int id;
    private String text;
    private Integer userAnswer;
    private Integer opponentAnswer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserAnswer(int answer) {
        this.userAnswer = answer;
    }

    public boolean isAnsweredByUser() {
        return userAnswer != null;
    }

    public boolean isAnsweredByOpponent() {
        return opponentAnswer != null;
    }

    public boolean isTimeoutByOpponent() {
        // The null check must come first, because comparing with the int TIMEOUT unboxes the
        // Integer and would throw on null.
        return opponentAnswer != null && opponentAnswer == TIMEOUT;
    }

    public boolean isTimeoutByUser() {
        return userAnswer != null && userAnswer == TIMEOUT;
    }

    public final String getUserAnswerString(Context context) {
        // Shows "-" for a timeout and "?" while unanswered; otherwise the subclass formats the
        // answer.
        return isTimeoutByUser() ? "-" : !isAnsweredByUser() ? "?" : getAnswerString(context, userAnswer);
    }

    public final String getOpponentAnswerString(Context context) {
        // The opponent's answer is formatted only once the user has also answered; until then "?"
        // is shown even if the opponent has already answered.
        return isTimeoutByOpponent() ? "-" : isAnsweredByOpponent() && isAnsweredByUser() ? getAnswerString(context, opponentAnswer)
                : "?";
    }

    /**
     * @return null if not answered yet, TIMEOUT if the user did not answer the question in time
     */
    public Integer getUserAnswer() {
        return userAnswer;
    }

    public void setOpponentAnswer(int answer) {
        this.opponentAnswer = answer;
    }

    /**
     * @return null if not answered yet, TIMEOUT if the opponent did not answer the question in time
     */
    public Integer getOpponentAnswer() {
        return opponentAnswer;
    }

    public QuestionState getOpponentQuestionState() {
        return getQuestionState(opponentAnswer);
    }

    public QuestionState getUserQuestionState() {
        return getQuestionState(userAnswer);
    }

    private QuestionState getQuestionState(Integer answer) {
        // A timeout is scored INCORRECT without consulting isCorrect, so subclasses never see
        // TIMEOUT there.
        return answer == null ?
                QuestionState.EMPTY :
                answer == TIMEOUT ? QuestionState.INCORRECT :
                        isCorrect(answer) ? QuestionState.CORRECT : QuestionState.INCORRECT;
    }

    protected abstract String getAnswerString(Context context, int answer);

    protected abstract boolean isCorrect(int answer);

}
