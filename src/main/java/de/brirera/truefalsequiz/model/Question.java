package de.brirera.truefalsequiz.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A quiz question with four answers; the answer at index 0 is the correct one.
 */
public class Question extends AbstractQuestion {

    private String[] answers;

    public void setAnswers(String[] answers) {
        this.answers = answers;
    }

    public String getAnswer(int index) {
        return answers[index];
    }

    /**
     * Returns a new list on every call, so callers may reorder it.
     */
    public List<Answer> getAnswerObjects() {
        List<Answer> result = new ArrayList<>(answers.length);
        for (int i = 0; i < answers.length; i++) {
            result.add(new Answer(i, answers[i]));
        }
        return result;
    }

    @Override
    protected boolean isCorrect(int answer) {
        return answer == 0;
    }

    @Override
    protected String getAnswerString(Context context, int answer) {
        return answers[answer];
    }

    /**
     * One answer together with its index in the server's order.
     */
    public static class Answer {

        private final int index;
        private final String text;

        public Answer(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public boolean isCorrect() {
            return index == 0;
        }

    }

}
