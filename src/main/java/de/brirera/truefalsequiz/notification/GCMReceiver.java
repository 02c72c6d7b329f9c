/*
 * Turns each received broadcast's extras into a GCMNotification and posts a system notification
 * for it. The sound depends on the notification type, and a tap opens the splash screen. Message
 * notifications share one notification id and all others share another, so a new notification
 * replaces the last one of the same kind.
 */
package de.brirera.truefalsequiz.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.activity.SplashActivity;

/**
 * {@link BroadcastReceiver} which shows a notification for each received GCM message.
 */
public class GCMReceiver extends BroadcastReceiver {

	private static final String TAG = "GCMReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		GCMNotification notification = new GCMNotification(intent.getExtras());
		showNotification(context, notification);
	}

	private void showNotification(Context context, GCMNotification notification) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true);
		builder.setTicker(notification.getTitle());

		// Anything that is not a message notification, including game requests and bundles without
		// a type, gets the collect_points sound.
		int soundResId = notification.isMessageNotification() ? R.raw.get_message : R.raw.collect_points;
		// Builds an android.resource URI from the package name and the numeric raw resource id.
		builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId));

		builder.setContentTitle(notification.getTitle());
		builder.setContentText(notification.getText());

		builder.setSmallIcon(R.drawable.ic_stat_push_icon);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parents declared for SplashActivity, so back navigation after a tap follows
		// that hierarchy.
		stackBuilder.addParentStack(SplashActivity.class);

		final Intent startingIntent = new Intent(context, SplashActivity.class);

		stackBuilder.addNextIntent(startingIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every
		// notification, and each tap launches the same splash intent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// A SecurityException is logged and the notification is dropped instead of crashing
			// the receiver.
			notificationManager.notify(notification.getId(), builder.build());
		} catch (SecurityException e) {
			Log.e(TAG, "security exception while notify", e);
		}
	}
}
