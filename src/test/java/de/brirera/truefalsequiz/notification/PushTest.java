/*
 * Checks push handling end to end. deliverPush sends the broadcast a push arrives as and checks
 * that it started GCMIntentService. It then runs that service directly, so its handling happens
 * inside the test. With the game list in front, a push must end as a toast and a reloaded list,
 * with nothing posted. With no activity started, it must end as a posted notification whose stored
 * intent is replayed to open MainActivity.
 */
package de.brirera.truefalsequiz.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.ui.activity.MainActivity;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J28: the app registers for push; a push shows a toast on the game list, or a notification when no screen takes it. */
public class PushTest extends AppTest {

	@Test
	public void thePushIdReachesTheServerAndAMessagePushShowsItsToastAndReloadsTheList() throws Exception {
		// The user is signed in before launch, so the app's push registration has an account to
		// send its push id for.
		final ServerUser user = signedInUser("PushFan");
		gameWithBot(user, StandInServer.PLAIN_BOT);
		app.launch();
		final MainActivity main = app.waitForActivity(MainActivity.class, 15);
		// Registration runs after launch and does not finish at once, so the token on the server
		// is polled rather than checked one time.
		app.waitFor("the push id on the server", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return user.getPushToken() != null;
			}
		});
		app.waitFor("one game", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.getGameList().getOpenGames().size() == 1;
			}
		});

		// The second game is made only on the server. The list can reach two games only if the
		// push makes the screen reload it.
		gameWithBot(user, StandInServer.FACEBOOK_BOT_1);
		// The opponent id is the plain bot's, the opponent of the first game.
		deliverPush("new_message", "TurtleTom: Hi!", server.findUserByName(StandInServer.PLAIN_BOT).getId());
		app.waitFor("the toast and the reloaded list", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "TurtleTom: Hi!".equals(ShadowToast.getTextOfLatestToast())
						&& main.getGameList().getOpenGames().size() == 2;
			}
		});
		// The push was taken by the screen in front, so no notification may be posted.
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void withNoScreenInFrontAPushPostsANotificationWhoseTapOpensTheApp() throws Exception {
		signedInUser("PushFan");

		// No launch here: no activity is running, so the service has no screen to hand the push
		// to.
		deliverPush("game_request", "QuizBot challenges you", server.getRandomBot().getId());
		app.waitFor("the notification", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The notification is looked up under id 2, so the service is expected to post it
				// with that id.
				return shadowOf(notifications()).getNotification(2) != null;
			}
		});
		Notification n = shadowOf(notifications()).getNotification(2);
		assertEquals("QuizBot challenges you", shadowOf(n).getContentText());

		// The last saved intent of the content intent is started, as a tap on the notification
		// would bring its activity to the front.
		Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
		app.start(opened[opened.length - 1]);
		app.waitForActivity(MainActivity.class, 15);
	}

	@Test
	public void aPushWithNoTypeStillPostsANotification() throws Exception {
		signedInUser("PushFan");

		// The type extra is put as a null string and opponentId becomes "0": a push with nothing
		// to route by.
		deliverPush(null, "You have new news", 0);
		app.waitFor("the notification", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(notifications()).getNotification(2) != null;
			}
		});
	}

	/**
	 * The shadow of this manager lists what the app posted.
	 */
	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** As GCM does: an ordered broadcast to the app's receiver, which starts GCMIntentService. */
	public static void deliverPush(String type, String text, int opponentId) {
		Application context = RuntimeEnvironment.getApplication();
		// opponentId is turned into a string with String.valueOf, so every extra the receiver
		// reads is a string.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
				.putExtra("title", "True or False").putExtra("text", text).putExtra("type", type)
				.putExtra("opponentId", String.valueOf(opponentId));
		context.sendOrderedBroadcast(push, null);
		// Idling the main looper delivers the broadcast to the receiver; without it no service
		// start would be recorded yet.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the service start without running it, so the test takes the recorded
		// intent and builds the service itself.
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs the service's handling of this one push.
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}
}
