package de.brirera.truefalsequiz.notification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Intent Service which forwards incoming GCM intents as an ordered broadcast.
 */
public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The action is tied to the package name, so only receivers for this app's action match.
		final Intent orderedIntent = new Intent(getPackageName() + ".GCM_ORDERED_SEND");
		orderedIntent.putExtras(intent);
		sendOrderedBroadcast(orderedIntent, null);

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
}
