/*
 * Exercises the settings screen: the sound switch, a legal link and the Facebook connect button.
 * The sound test first proves the button sound plays, then starts a new AppDriver, turns sound off
 * and expects the same tap to stay silent. The link test expects a view intent whose data equals
 * the link's tag. The connect test waits for the button to hide and checks the server user.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.HeardSounds;
import de.brirera.truefalsequiz.R;

/** J22: sound switch, legal links and Facebook connect on the settings screen. */
public class SettingsActivityTest extends AppTest {

	@Test
	public void theSoundSwitchSilencesTheButtonSounds() {
		signedInUser("SettingsSam");
		openNewGame(openMain());
		assertTrue(HeardSounds.heard(R.raw.cta_button));
		app.close();
		// The heard sounds are cleared between the two starts, so the later check sees only sounds
		// from the second start.
		HeardSounds.forget();

		app = new AppDriver(); // the next start
		SettingsActivity settings = openSettings();
		settings.cbtnSound.performClick();
		assertFalse(settings.cbtnSound.isChecked());
		// Going back returns to the main screen, so the same new-game tap can be repeated with
		// sound off.
		settings.onBackPressed();
		openNewGame(app.waitForActivity(MainActivity.class, 5));
		assertFalse(HeardSounds.heard(R.raw.cta_button));
	}

	@Test
	public void aLegalLinkOpensItsUrl() {
		signedInUser("SettingsSam");
		SettingsActivity settings = openSettings();

		settings.tvLinks[1].performClick();

		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(settings.tvLinks[1].getTag(), view.getDataString());
	}

	@Test
	public void facebookConnectMakesAFacebookUser() {
		signedInUser("PlainPaula");
		final SettingsActivity settings = openSettings();

		settings.btnFacebook.performClick();

		// The button going away is taken as the sign that the connect has finished.
		app.waitFor("the connect", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.btnFacebook.getVisibility() == android.view.View.GONE;
			}
		});
		assertTrue(server.findUserByName("PlainPaula").isFacebookUser());
	}
}
