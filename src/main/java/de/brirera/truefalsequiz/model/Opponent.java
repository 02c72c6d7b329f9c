/*
 * Adds an unread message count and chat and random-game flags to User. Parcelable is done by
 * writing the whole object as one Gson JSON string, and the creator parses that string back, so
 * every field Gson serializes survives the trip.
 */
package de.brirera.truefalsequiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class Opponent extends User implements Parcelable {

	public static final Parcelable.Creator<Opponent> CREATOR = new Parcelable.Creator<Opponent>() {
		@Override
		public Opponent createFromParcel(Parcel in) {
			// Must mirror writeToParcel: it reads exactly the one JSON string that method writes.
			return new Gson().fromJson(in.readString(), Opponent.class);
		}

		@Override
		public Opponent[] newArray(int size) {
			return new Opponent[size];
		}
	};

	private int messageCount;

	private boolean randomUser;
	private boolean chatIgnored;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(new Gson().toJson(this));
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public boolean isMetByRandomGame() {
		return randomUser;
	}

	public boolean isChatIgnored() {
		return chatIgnored;
	}

}
