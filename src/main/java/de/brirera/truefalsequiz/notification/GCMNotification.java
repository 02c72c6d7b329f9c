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
	 * A bundle with no type is neither a message nor a request notification.
	 */
	public boolean isMessageNotification() {
		return TYPE_NEW_MESSAGE.equals(type);
	}

	public boolean isRequestNotification() {
		return TYPE_GAME_REQUEST.equals(type);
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
