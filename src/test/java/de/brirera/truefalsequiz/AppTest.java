package de.brirera.truefalsequiz;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.facebook.Session;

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
		server.start(StandInServer.DEFAULT_PORT);
		// Robolectric's MediaPlayer needs to be told about each data source; the music is one.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The Facebook stand-in's active session is a plain static that Robolectric does not reset: sign it out. */
	@After
	public void closeFacebookSession() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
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
