package de.brirera.truefalsequiz.notification;

import android.os.Bundle;

/**
 * Basic Message Notification Data.
 */
public class GCMNotification {

	private static final String KEY_TITLE = "title";

	private static final String KEY_TEXT = "text";

	private static final String KEY_TYPE = "type";

	private static final String KEY_OPPONENT_ID = "opponentId";

	private static final String TYPE_NEW_MESSAGE = "new_message";

	private static final String TYPE_GAME_REQUEST = "game_request";

	private final String title;

	private final String text;

	private final String type;

	private final int opponentId;

	/**
	 * A missing or non-numeric opponentId becomes 0.
	 */
	public GCMNotification(Bundle bundle) {
		title = bundle.getString(KEY_TITLE);
		text = bundle.getString(KEY_TEXT);
		type = bundle.getString(KEY_TYPE);
		int opponentId = 0;
		try {
			opponentId = Integer.parseInt(bundle.getString(KEY_OPPONENT_ID));
		} catch (NumberFormatException ignored) {
		}
		this.opponentId = opponentId;
	}

	/**
	 * Throws NullPointerException when the bundle had no type.
	 */
	public boolean isMessageNotification() {
		return type.equals(TYPE_NEW_MESSAGE);
	}

	public boolean isRequestNotification() {
		return type.equals(TYPE_GAME_REQUEST);
	}

	/**
	 * {@link android.app.NotificationManager} can only show one notification for the same id.
	 * There are only two different ids: 1 for all message notifications and 2 for all other
	 * notifications.
	 * 
	 * @return notification id for the {@link android.app.NotificationManager}
	 */
	public int getId(){
		return isMessageNotification() ? 1 : 2;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public int getOpponentId() {
		return opponentId;
	}
}
