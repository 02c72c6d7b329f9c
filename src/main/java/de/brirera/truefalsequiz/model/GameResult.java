/*
 * Holds three plain int fields with getters and setters and no checks, so any value, negative
 * included, is kept as given.
 */
package de.brirera.truefalsequiz.model;

/**
 * Score outcome of a finished game.
 */
public class GameResult {

    private int scoreChange;
    private int bonusChange;
    private int newScore;

    public int getScoreChange() {
        return scoreChange;
    }

    public void setScoreChange(int scoreChange) {
        this.scoreChange = scoreChange;
    }

    public int getBonusChange() {
        return bonusChange;
    }

    public void setBonusChange(int bonusChange) {
        this.bonusChange = bonusChange;
    }

    public int getNewScore() {
        return newScore;
    }

    /**
     * Set separately from the two changes; nothing here checks that they add up to it.
     */
    public void setNewScore(int newScore) {
        this.newScore = newScore;
    }

}
