package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.ui.fragment.RestoreSecretFragment;
import de.brirera.truefalsequiz.ui.fragment.WelcomeFacebookFragment;

/** J1: the start routes to login (no secret, or a secret kept in the backup). */
public class SplashActivityTest extends AppTest {

	@Test
	public void withoutSecretTheStartShowsTheWelcomeScreen() {
		app.launch();
		LoginActivity login = app.waitForActivity(LoginActivity.class, 15);

		assertTrue(shownFragment(login) instanceof WelcomeFacebookFragment);
		assertTrue(AppDriver.visibleTexts(login).contains("Play without Facebook"));
		// the prefetch brought name suggestions for the sign-up screen
		assertTrue(application().getWarmedCache().hasSuggestions());
	}

	@Test
	public void aSecretInTheBackupIsOfferedForRestore() {
		application().getBackupStorage().store("ABCDEFGHIJKLMNOP", "QuickFox");

		app.launch();
		LoginActivity login = app.waitForActivity(LoginActivity.class, 15);

		assertTrue(shownFragment(login) instanceof RestoreSecretFragment);
	}

	static Fragment shownFragment(LoginActivity login) {
		return login.getSupportFragmentManager().findFragmentById(de.brirera.truefalsequiz.R.id.fragment_container);
	}
}
