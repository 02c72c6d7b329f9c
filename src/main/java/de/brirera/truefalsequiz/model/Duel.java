/*
 * Holds an opponent and both sides' win counts. It passes between Android components by writing
 * its whole state into the Parcel as one Gson JSON string and reading it back in CREATOR.
 */
package de.brirera.truefalsequiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Duel between a user and an opponent.
 */
public class Duel implements Parcelable {

    private Opponent opponent;
    /**
     * No setter in this class covers the win counts; their values arrive through Gson
     * deserialization.
     */
    private int userWins;
    private int opponentWins;

    public Opponent getOpponent() {
        return opponent;
    }

    public int getUserWins() {
        return userWins;
    }

    public int getOpponentWins() {
        return opponentWins;
    }

    public void setOpponent(Opponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel holds exactly one string, so createFromParcel must read exactly one string
        // back.
        parcel.writeString(new Gson().toJson(this));
    }

    public static final Creator<Duel> CREATOR = new Creator<Duel>() {
        @Override
        public Duel createFromParcel(Parcel parcel) {
            // Gson fills the fields reflectively, so the object is rebuilt from the JSON alone.
            return new Gson().fromJson(parcel.readString(), Duel.class);
        }

        @Override
        public Duel[] newArray(int size) {
            return new Duel[size];
        }
    };
}
