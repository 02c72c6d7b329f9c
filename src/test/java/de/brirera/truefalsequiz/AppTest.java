package de.brirera.truefalsequiz;

import android.media.MediaPlayer;

import com.facebook.Session;
import com.nineoldandroids.animation.ValueAnimator;
import com.seltarex.cps.internal.CpsCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Set;

import de.brirera.truefalsequiz.app.TrueOrFalse;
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
		// Robolectric's MediaPlayer needs to be told about each data source; the music is one.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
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
	public void forgetFacebookSession() throws Exception {
		Field session = Session.class.getDeclaredField("activeSession");
		session.setAccessible(true);
		session.set(null, null);
		Field callbacks = Session.class.getDeclaredField("activeSessionCallbacks");
		callbacks.setAccessible(true);
		((Set<?>) callbacks.get(null)).clear();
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
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl()
				+ "/game/create/username?secret=" + user.getSecret() + "&username=" + bot).openConnection();
		c.setRequestMethod("POST");
		if (!new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"success\":true")) {
			throw new IllegalStateException("no game with " + bot);
		}
	}
}
