/*
 * A chat message with no setters, so its fields are filled by Gson. The SerializedName values map
 * the "user" and "opponent" sender strings onto From.
 */
package de.brirera.truefalsequiz.model;

import com.google.gson.annotations.SerializedName;

public class Message {

	public enum From {
		@SerializedName("user")
		USER,

		@SerializedName("opponent")
		OPPONENT
	}

	private long id;
	private int time;
	private From from;
	private String text;

	public long getId() {
		return id;
	}

	public int getTime() {
		return time;
	}

	public From getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
