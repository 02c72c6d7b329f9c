/*
 * Models one game against an opponent: its server state, each side's Result, numbered quiz rounds
 * and an optional fact round, which is addressed as round 5. Round numbers start at 1, and
 * setQuizRound either replaces an existing round or appends the next one in order. Scores add up
 * the round scores, but an opponent round counts only once the user has answered it, or after the
 * user aborted or cancelled. Instances are copied and parcelled as a Gson JSON string.
 */
package de.brirera.truefalsequiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Game implements Parcelable {

    /**
     * Two days in seconds: 2 * 24 * 60 * 60 = 172800.
     */
    private static final int TIME_TO_PLAY = 2 * 24 * 60 * 60;

    private long id;
    private State state;
    private Opponent opponent;
    private Result userResult;
    private Result opponentResult;
    private List<QuizRound> quizRounds = new ArrayList<>();
    private FactRound factRound;

    /**
     * Measured in seconds, the same unit getRemainingTime receives.
     */
    private int actionTime;

    /**
     * A JSON round trip gives an independent copy of every field Gson serializes, nested rounds
     * included.
     */
    public static Game from(Game game) {
        Gson gson = new Gson();
        String json = gson.toJson(game);
        return gson.fromJson(json, Game.class);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Opponent getOpponent() {
        return opponent;
    }

    public void setOpponent(Opponent opponent) {
        this.opponent = opponent;
    }

    public boolean isPlayable() {
        return state == State.PLAYABLE;
    }

    public boolean isWaiting() {
        return state == State.WAITING;
    }

    /**
     * @return The round number the opponent needs to answer next
     */
    public int getOpponentRoundNumber() {
        // With three rounds, the result is 3 if any round lacks the opponent's answers and 4 if
        // all three are complete.
        boolean hasOpenRound = false;
        for (QuizRound quizRound : quizRounds) {
            if (!quizRound.isAnsweredByOpponent()) {
                hasOpenRound = true;
                break;
            }
        }
        return hasOpenRound ? quizRounds.size() : quizRounds.size() + 1;
    }

    /**
     * @return The round number the user has to play next
     */
    public int getPlayableRoundNumber() {
        // Same rule as getOpponentRoundNumber, but it checks the user's answers.
        boolean hasOpenRound = false;
        for (QuizRound quizRound : quizRounds) {
            if (!quizRound.isAnsweredByUser()) {
                hasOpenRound = true;
                break;
            }
        }
        return hasOpenRound ? quizRounds.size() : quizRounds.size() + 1;
    }

    public int getAvailableRoundCount() {
        // Reports 5 when a fact round exists, because getRound(5) returns it.
        return factRound != null ? 5 : quizRounds.size();
    }

    public FactRound getFactRound() {
        return factRound;
    }

    public void setFactRound(FactRound factRound) {
        this.factRound = factRound;
    }

    public void setQuizRound(int roundNumber, QuizRound round) {
        // With two rounds stored, roundNumber 1 or 2 replaces a round, 3 appends, and 4 or more
        // throws; a roundNumber below 1 reaches set with a negative index, which throws
        // IndexOutOfBoundsException.
        if (quizRounds.size() >= roundNumber) {
            quizRounds.set(roundNumber - 1, round);
        } else if (quizRounds.size() == roundNumber - 1) {
            quizRounds.add(round);
        } else {
            throw new IllegalArgumentException("unexpection roundnumber " + roundNumber);
        }
    }

    public boolean hasUnfinishedRounds() {
        // A round is open while either side still has questions to answer in it.
        boolean hasUnfinishedRounds = false;
        for (QuizRound round : quizRounds) {
            if (round.isOpen()) {
                hasUnfinishedRounds = true;
                break;
            }
        }
        return hasUnfinishedRounds;
    }

    public AbstractRound getRound(int roundNumber) {
        // Round 5 returns factRound even when it is null; numbers beyond the stored quiz rounds
        // give null.
        return roundNumber == 5 ? factRound : roundNumber > quizRounds.size() ? null : quizRounds.get(roundNumber - 1);
    }

    public int getRoundCount() {
        return quizRounds.size();
    }

    /**
     * @param roundNumber one-based number of round
     * @return the round, or null if roundNumber greater than amount of rounds
     * @throws IllegalArgumentException if roundNumber is less than 1
     */
    public QuizRound getQuizRound(int roundNumber) {
        if (roundNumber < 1) {
            throw new IllegalArgumentException("roundNumber start with 1");
        }
        return roundNumber > quizRounds.size() ? null : quizRounds.get(roundNumber - 1);
    }

    public void setQuizRounds(List<QuizRound> quizRounds) {
        this.quizRounds = quizRounds;
    }

    public String getUserScoreString() {
        // Only ABORTED shows "-" for the user, while the opponent string also shows "-" for
        // CANCELLED.
        return isAbortedByUser() ? "-" : String.valueOf(getUserScore());
    }

    public int getUserScore() {
        int score = 0;
        for (QuizRound round : quizRounds) {
            score += round.getUserScore();
        }
        if (factRound != null) {
            score += factRound.getUserScore();
        }
        return score;
    }

    public String getOpponentScoreString() {
        return isAbortedOrCancelledByOpponent() ? "-" : String.valueOf(getOpponentScore());
    }

    public int getOpponentScore() {
        int score = 0;
        for (QuizRound round : quizRounds) {
            // Opponent points for a round stay out of the total until the user has finished that
            // round; if the user aborted or cancelled, every round counts.
            if (round.isAnsweredByUser() || isAbortedOrCancelledByUser()) {
                score += round.getOpponentScore();
            }
        }
        if (factRound != null && (factRound.isAnsweredByUser() || isAbortedOrCancelledByUser())) {
            score += factRound.getOpponentScore();
        }
        return score;
    }

    public void setUserResult(Result result) {
        this.userResult = result;
    }

    public void setOpponentResult(Result result) {
        this.opponentResult = result;
    }

    public boolean isWon() {
        return Result.WON == userResult;
    }

    public boolean isCancelledByUser() {
        return Result.CANCELLED == userResult;
    }

    public boolean isAbortedByUser() {
        return Result.ABORTED == userResult;
    }

    public boolean isAbortedOrCancelledByUser() {
        return isAbortedByUser() || isCancelledByUser();
    }

    public boolean isCancelledByOpponent() {
        return Result.CANCELLED == opponentResult;
    }

    public boolean isAbortedByOpponent() {
        return Result.ABORTED == opponentResult;
    }

    public boolean isAbortedOrCancelledByOpponent() {
        return isAbortedByOpponent() || isCancelledByOpponent();
    }

    public boolean isAbortedOrCancelled() {
        return isAbortedByUser() || isAbortedByOpponent() || isCancelledByUser() || isCancelledByOpponent();
    }

    public boolean isDraw() {
        return Result.DRAW == userResult;
    }

    public boolean isFinishable() {
        return state == State.FINISHABLE;
    }

    public boolean isFinished() {
        return State.FINISHED == state;
    }

    /**
     * Package-private; within this class it is the only method that changes state.
     */
    void finish() {
        state = State.FINISHED;
    }

    public int getActionTime() {
        return actionTime;
    }

    public int getRemainingTime(int currentTimestampInSeconds) {
        // With actionTime 1000 and now 101000, 100000 seconds have passed and 72800 remain; the
        // result is clamped to 0 once two days have gone by.
        return Math.max(0, TIME_TO_PLAY - (currentTimestampInSeconds - actionTime));
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone; hashCode folds the 64-bit id into an int to match.
        return o instanceof Game && ((Game) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Game{" +
                "id=" + id +
                ", opponent=" + opponent +
                ", state=" + state +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(new Gson().toJson(this));
    }

    /**
     * One entry per quiz round in order, duplicates kept; the fact round's category is not
     * included.
     */
    public Collection<?> getUsedCategories() {
        ArrayList<Category> result = new ArrayList<>(quizRounds.size());
        for (QuizRound round : quizRounds) {
            result.add(round.getCategory());
        }
        return result;
    }

    private enum State {

        @SerializedName("playable")
        PLAYABLE,
        @SerializedName("waiting")
        WAITING,
        @SerializedName("finishable")
        FINISHABLE,
        @SerializedName("finished")
        FINISHED;

    }

    public enum Result {

        @SerializedName("won")
        WON,
        @SerializedName("draw")
        DRAW,
        @SerializedName("lost")
        LOST,
        @SerializedName("aborted")
        ABORTED,
        @SerializedName("cancelled")
        CANCELLED;

    }

    public static final Comparator<Game> COMPARATOR = new Comparator<Game>() {
        public int compare(Game game1, Game game2) {
            // Orders games by actionTime, newest first.
            return game2.actionTime - game1.actionTime;
        }
    };

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel parcel) {
            // Reads back the single JSON string written by writeToParcel.
            return new Gson().fromJson(parcel.readString(), Game.class);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

}
