package de.brirera.truefalsequiz;

import android.media.MediaPlayer;
import android.widget.ListView;

import com.facebook.TestSessions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltatia.photon.billingv3.util.Purchase;
import com.nineoldandroids.animation.ValueAnimator;
import com.seltarex.cps.internal.CpsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.ui.activity.MainActivity;
import de.brirera.truefalsequiz.ui.activity.NewGameActivity;
import de.brirera.truefalsequiz.ui.activity.SettingsActivity;
import standin.server.ServerUser;
import standin.server.StandInServer;

/**
 * Base of the job tests: the stand-in server runs on the address that the app's setting names,
 * Robolectric has created the app from the manifest, and {@link #app} drives it from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StandInServer server;
	protected AppDriver app;

	@Before
	public void startServerAndDriver() throws Exception {
		server = new StandInServer();
		server.start(java.net.URI.create(application().getString(R.string.api_base_url)).getPort());
		// Robolectric's MediaPlayer needs to be told about each data source; the music is one. An hour
		// long, so that no position the music is resumed at lies past its end (the shadow would loop
		// there without end).
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
		});
		// nineoldandroids keeps its running animators in static lists; an endless one left by the last
		// test would keep its frame loop from being started again on the main looper Robolectric reset
		ValueAnimator.clearAllAnimations();
		// CPS results are cached for the process; each test starts as a fresh one
		CpsCache.getInstance().clear();
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		app.close();
		server.stop();
	}

	/** The Facebook stand-in keeps its session for the process, as the SDK does; each test is a new app. */
	@After
	public void forgetFacebookSession() {
		TestSessions.forget();
	}

	protected TrueOrFalse application() {
		return (TrueOrFalse) RuntimeEnvironment.getApplication();
	}

	/** A user made on the server whose secret the app holds, as after a sign-up on this device. */
	protected ServerUser signedInUser(String username) {
		ServerUser user = server.createUser(username);
		application().getSecretStorage().setSecret(user.getSecret());
		return user;
	}

	/** The user starts a game against the bot through the server's HTTP API (as from another device); its turn. */
	protected void gameWithBot(ServerUser user, String bot) throws Exception {
		post(user, "/game/create/username", "username", bot);
	}

	/** A POST to the server as the user's app on another device sends it, with name/value pairs; returns the data. */
	protected JsonObject post(ServerUser user, String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder("secret=" + user.getSecret());
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		JsonObject envelope = JsonParser.parseString(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getAsJsonObject();
		if (!envelope.get("success").getAsBoolean()) {
			throw new AssertionError(path + ": " + envelope);
		}
		return envelope.getAsJsonObject("data");
	}

	/** Starts the app for the signed-in user: the game list. */
	protected MainActivity openMain() {
		app.launch();
		return app.waitForActivity(MainActivity.class, 15);
	}

	/** Taps the game list's "Start a new game" button. */
	protected NewGameActivity openNewGame(MainActivity main) {
		AppDriver.clickRow((ListView) main.findViewById(R.id.lvList), "Start a new game");
		return app.waitForActivity(NewGameActivity.class, 15);
	}

	/** Starts the app of a signed-in user and opens the settings from the main menu. */
	protected SettingsActivity openSettings() {
		openMain().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		return app.waitForActivity(SettingsActivity.class, 5);
	}

	/** What the store holds after the premium item was bought. */
	protected static Purchase premiumPurchase() throws Exception {
		return new Purchase("inapp", "{\"productId\":\"" + StandInServer.PREMIUM_PRODUCT_ID
				+ "\",\"developerPayload\":\"settings\",\"purchaseToken\":\"t1\"}", "signature");
	}
}
