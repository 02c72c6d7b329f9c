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
		// Limited to this app's package, so no other app's receiver for the action gets it.
		final Intent orderedIntent = new Intent(getPackageName() + ".GCM_ORDERED_SEND").setPackage(getPackageName());
		orderedIntent.putExtras(intent);
		sendOrderedBroadcast(orderedIntent, null);

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
}
