package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.ui.fragment.WelcomeFacebookFragment;

/** J1: without a secret the start routes to the welcome screen. */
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

	static Fragment shownFragment(LoginActivity login) {
		return login.getSupportFragmentManager().findFragmentById(de.brirera.truefalsequiz.R.id.fragment_container);
	}
}
