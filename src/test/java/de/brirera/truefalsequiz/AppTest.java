package de.brirera.truefalsequiz;

import android.media.MediaPlayer;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
		// other test runs on this machine may hold the port for a while: wait until it is free
		for (int waited = 0; ; waited++) {
			try {
				server.start(StandInServer.DEFAULT_PORT);
				break;
			} catch (java.net.BindException e) {
				if (waited > 600) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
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
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		server.stop();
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
}
