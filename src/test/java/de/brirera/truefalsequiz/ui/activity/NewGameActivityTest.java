/*
 * Checks the new game screen: the random opponent row, the invite rows, and Sharer on its own. The
 * invite test registers packages and an sms: handler in Robolectric's ShadowPackageManager, so the
 * rows that target them have an app to start. Each row is then clicked and its intent read with
 * getNextStartedActivity, which removes the intent from the queue so that the next read gets the
 * next click's intent. assertNewGameShown is static and is also called from the friend-game test.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.brirera.truefalsequiz.AppDriver.clickRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.raltatia.photon.system.Sharer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.Game;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J9: a new game against a random opponent; J12: the invite rows of the new game screen. */
public class NewGameActivityTest extends AppTest {

	@Test
	public void aRandomGameOpensAndShowsInTheGameList() {
		ServerUser me = signedInUser("RandomRita");
		MainActivity main = openMain();
		NewGameActivity newGame = openNewGame(main);

		clickRow(newGame.lvContent, "Random opponent");

		assertNewGameShown(app, server, me, main, StandInServer.RANDOM_BOT);
	}

	@Test
	public void theInviteRowsShareTheUsersName() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each PackageInfo carries only its package name.
		pm.installPackage(installed("com.whatsapp"));
		pm.installPackage(installed("com.twitter.android"));
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "ComposeMessage";
		// The activity resolves the sms: view intent that the text message row uses.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")), sms);
		signedInUser("InviteIda");
		NewGameActivity newGame = openNewGame(openMain());

		clickRow(newGame.lvContent, "WhatsApp");
		Intent whatsApp = shadowOf(newGame).getNextStartedActivity();
		assertEquals("com.whatsapp", whatsApp.getPackage());
		// The share goes straight to the installed package, with the invitation naming the
		// signed-in user.
		assertEquals("Play True or False with me! Look for my name: InviteIda", whatsApp.getStringExtra(Intent.EXTRA_TEXT));

		clickRow(newGame.lvContent, "Twitter");
		Intent twitter = shadowOf(newGame).getNextStartedActivity();
		assertEquals("com.twitter.android", twitter.getPackage());
		assertEquals(Intent.ACTION_SEND, twitter.getAction());
		// This share is an ACTION_SEND whose text ends with the user's name.
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).endsWith("my name is InviteIda"));

		clickRow(newGame.lvContent, "Text message");
		Intent message = shadowOf(newGame).getNextStartedActivity();
		// The text message row puts its invitation in the "sms_body" extra of an sms: intent.
		assertEquals("sms:", message.getDataString());
		assertEquals("Play True or False with me! Look for my name: InviteIda", message.getStringExtra("sms_body"));

		assertSharedByEmail(newGame, "InviteIda");

		clickRow(newGame.lvContent, "Facebook");
		assertFeedPostNames(app, "InviteIda");
	}

	/** A share given data keeps the type set before it, and data set before a type stays. */
	@Test
	public void aShareKeepsBothItsDataAndItsType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Uri picture = Uri.parse("file:///sdcard/picture.png");

		// In Android's Intent, setData clears the type and setType clears the data, so keeping
		// both depends on how Sharer applies them.
		new Sharer(activity).setData(picture).startActivity();
		Intent text = shadowOf(activity).getNextStartedActivity();
		new Sharer(activity).setData(picture).setType("image/png").startActivity();
		Intent image = shadowOf(activity).getNextStartedActivity();

		// With no type given, the share defaults to text/plain.
		assertEquals("text/plain", text.getType());
		assertEquals(picture, text.getData());
		assertEquals("image/png", image.getType());
		assertEquals(picture, image.getData());
	}

	private static void assertSharedByEmail(Activity activity, String username) {
		clickRow((ListView) activity.findViewById(R.id.lvContent), "E-mail");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The e-mail row starts a chooser whose EXTRA_INTENT holds the mailto: intent that is
		// checked below.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals(username + " invites you to True or False", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("my name is " + username + "."));
	}

	/** The Facebook stand-in's feed dialog (no Facebook app here) posted the text naming the user. */
	private static void assertFeedPostNames(AppDriver app, final String username) {
		// The post is found by polling Robolectric's log entries for the tag WebDialog.
		app.waitFor("the feed post", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebDialog")) {
					if (item.msg.contains(username + " plays True or False")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static PackageInfo installed(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		return info;
	}

	/**
	 * The new game is playable with no rounds, on the server and in the game list, and GameActivity
	 * opened on it and started it (its play path begins with the category choice).
	 */
	static void assertNewGameShown(AppDriver app, StandInServer server, ServerUser me, MainActivity main,
			String opponent) {
		ChooseCategoryActivity choose = app.waitForActivity(ChooseCategoryActivity.class, 15);
		// The started ChooseCategoryActivity carries the new game in its "game" extra.
		Game game = choose.getIntent().getParcelableExtra("game");
		assertEquals(opponent, game.getOpponent().getUsername());
		assertTrue(game.isPlayable());
		assertEquals(0, game.getRoundCount());
		// The server has no quiz rounds for the game either, so nothing was played on its way to
		// the list.
		assertEquals(0, server.getGame(game.getId(), me.getId()).getAsJsonArray("quizRounds").size());
		boolean listed = false;
		for (int i = 0; i < main.lvList.getAdapter().getCount(); i++) {
			Object item = main.lvList.getAdapter().getItem(i);
			// The result is ORed over every item, so one matching Game anywhere in MainActivity's
			// list is enough.
			listed |= item instanceof Game && ((Game) item).getId() == game.getId();
		}
		assertTrue(listed);
	}
}
