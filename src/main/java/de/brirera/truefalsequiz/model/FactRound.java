/*
 * The true/false round of a game: a fixed length of six facts, always reported under
 * Category.TRUE. Game stores it apart from the quiz rounds and returns it as round 5. The user's
 * next fact is the first one in order that the user has not yet answered.
 */
package de.brirera.truefalsequiz.model;

import java.util.Arrays;

public class FactRound extends AbstractRound {

    private Fact[] facts;

    /**
     * getLength returns this constant rather than facts.length, so the facts array needs at least
     * six entries or the indexed lookups throw.
     */
    public static int getRoundLength() {
        return 6;
    }

    public void setFacts(Fact[] facts) {
        this.facts = facts;
    }

    protected AbstractQuestion[] getQuestions() {
        return facts;
    }

    @Override
    public Fact getQuestion(int i) {
        return facts[i];
    }

    @Override
    public int getLength() {
        return getRoundLength();
    }

    public Fact getFact(int i) {
        return facts[i];
    }

    /**
     * @return the first fact not yet answered by the user
     */
    public Fact getFactToAnswer() {
        // Scans in index order; once all six facts are answered it throws, so callers should check
        // isAnsweredByUser first.
        for (int i = 0; i < getLength(); i++) {
            if (!getFact(i).isAnsweredByUser()) {
                return getFact(i);
            }
        }
        throw new IllegalArgumentException("no fact to answer found");
    }

    @Override
    public Category getCategory() {
        return Category.TRUE;
    }

    @Override
    public String toString() {
        return "FactRound{" +
                "facts=" + Arrays.toString(facts) +
                '}';
    }

}
