/*
 * True/false question that stores whether its statement is true, plus an info text. An answer of 1
 * is scored as correct, and equality and hashing use only the id.
 */
package de.brirera.truefalsequiz.model;

import android.content.Context;

import de.brirera.truefalsequiz.R;

public class Fact extends AbstractQuestion {

    private boolean correct;
    private String info;

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    protected boolean isCorrect(int answer) {
        // This overload scores by answer alone, ignoring the correct field: 1 counts as right, and
        // anything else counts as wrong.
        return answer == 1;
    }

    @Override
    protected String getAnswerString(Context context, int answer) {
        int resId;
        if (correct) {
            resId = answer == 1 ? R.string.s05a_true_answer : R.string.s05a_false_answer;
        } else {
            resId = answer == 1 ? R.string.s05a_false_answer : R.string.s05a_true_answer;
        }
        return context.getString(resId);
    }

    @Override
    public boolean equals(Object o) {
        // Two facts are equal when their ids match, whatever their text or answers; hashCode uses
        // the id to stay consistent.
        return o instanceof Fact && ((Fact) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public String toString() {
        return "Fact{" +
                "id=" + getId() +
                ", text='" + getText() + '\'' +
                '}';
    }

}
