package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.app.Settings;
import de.brirera.truefalsequiz.audio.Sound;

/** J22: sound switch, legal links and Facebook connect on the settings screen. */
public class SettingsActivityTest extends AppTest {

	@Test
	public void theSoundSwitchIsKeptAndSilencesTheSounds() throws Exception {
		signedInUser("SettingsSam");
		SettingsActivity settings = openSettings(app);
		assertTrue(settings.cbtnSound.isChecked());

		settings.cbtnSound.performClick();

		assertFalse(settings.cbtnSound.isChecked());
		// what the next start reads
		assertFalse(new Settings(application()).isSoundEnabled());
		SoundPool pool = soundPool();
		shadowOf(pool).clearPlayed();
		Sound.CTA_BUTTON.play();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.cta_button));

		settings.cbtnSound.performClick();
		Sound.CTA_BUTTON.play();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.cta_button));
	}

	@Test
	public void aLegalLinkOpensItsUrl() {
		signedInUser("SettingsSam");
		SettingsActivity settings = openSettings(app);

		settings.tvLinks[1].performClick();

		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(settings.tvLinks[1].getTag(), view.getDataString());
	}

	@Test
	public void facebookConnectMakesAFacebookUser() {
		signedInUser("PlainPaula");
		final SettingsActivity settings = openSettings(app);

		settings.btnFacebook.performClick();

		app.waitFor("the connect", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.btnFacebook.getVisibility() == android.view.View.GONE;
			}
		});
		assertTrue(server.findUserByName("PlainPaula").isFacebookUser());
	}

	/** Starts the app of a signed-in user and opens the settings from the main menu. */
	static SettingsActivity openSettings(AppDriver app) {
		app.launch();
		MainActivity main = app.waitForActivity(MainActivity.class, 15);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		return app.waitForActivity(SettingsActivity.class, 5);
	}

	private static SoundPool soundPool() throws Exception {
		Field player = Sound.class.getDeclaredField("player");
		player.setAccessible(true);
		Object soundPlayer = player.get(null);
		Field pool = soundPlayer.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(soundPlayer);
	}
}
