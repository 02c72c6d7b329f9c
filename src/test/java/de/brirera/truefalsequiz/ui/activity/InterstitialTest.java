/*
 * Checks which screen appears when a quiz round ends, using the app driver and the fake server
 * supplied by AppTest. Each test signs a user in, sets the server's three interstitial weights so
 * that one screen is chosen, or sets up the premium or rate-prompt case, then plays one round
 * through playOneRound. It checks the type of the activity left showing, works that screen's
 * buttons and finally waits for the game screen to come back. The premium test sets a static
 * purchase in TestStore and clears it in a finally block, so later tests do not see a premium
 * user.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raltatia.photon.billingv3.util.TestStore;
import com.raltatia.photon.storage.Preferences;
import com.seltarex.cps.internal.CpsActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;

/** J30: between rounds the server's weights pick an interstitial for a user who isn't premium. */
public class InterstitialTest extends AppTest {

	@Test
	public void thePremiumWeightShowsThePremiumScreen() {
		signedInUser("RoundPlayer");
		// Only the first weight is non-zero, so the premium screen is the only pick the server can
		// make.
		server.setInterstitialWeights(1, 0, 0);
		final Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof PremiumActivity);
		// The buy button's label is polled, with a limit of 5, until it contains the price text,
		// so the assertion does not run before the label is filled in.
		app.waitFor("the price", 5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((Button) shown.findViewById(R.id.btnBuy)).getText().toString().contains("\u20ac1.99");
			}
		});
		// Cancelling the premium screen must lead back to the game screen; otherwise the wait
		// below fails after its limit of 10.
		shown.findViewById(R.id.btnCancel).performClick();
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void theInviteWeightShowsAnInviteInterstitial() {
		signedInUser("RoundPlayer");
		server.setInterstitialWeights(0, 1, 0);
		Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof AbstractInviteInterstitial);
		// Invite interstitials do not all share one close button, so the helper below picks
		// whichever one the layout has.
		closeInterstitial(shown);
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void theCpsWeightShowsTheCrossPromotionAndItsButtonOpensTheStore() {
		signedInUser("RoundPlayer");
		server.setInterstitialWeights(0, 0, 1);
		Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof CpsActivity);
		// the full-screen campaign's button, found by its text
		AppDriver.withText(shown.getWindow().getDecorView(), "Download").performClick();
		Intent store = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link must carry the cross-promotion referrer and then the view counters: one
		// interstitial view, from this showing, and no app-of-the-day views.
		assertTrue(store.getDataString().startsWith("market://details?id=org.standin.pixelpilot&referrer=cps"));
		assertTrue(store.getDataString().endsWith("&interstitialViews=1&appOfTheDayViews=0"));
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void aPremiumUserSeesNoInterstitial() throws Exception {
		signedInUser("PremiumPlayer");
		server.setInterstitialWeights(1, 1, 1);
		// The purchase is registered before the round so the app can find it. The finally block
		// clears the static store state even when the assertion fails.
		TestStore.setPurchase(premiumPurchase());
		try {
			assertTrue(app.describe(), playOneRound() instanceof GameActivity);
		} finally {
			TestStore.setPurchase(null);
		}
		// This check runs after the purchase has been cleared, so it passes only if the app kept
		// the premium state it picked up during the round.
		assertTrue(application().isPremium());
	}

	@Test
	public void theRatePromptShowsOnItsSignificantEventAndOpensTheStore() {
		signedInUser("RoundPlayer");
		// two rounds were finished before; the third is the prompt's significant event
		new Preferences(application(), "appirater").storeInt("count", 2);
		Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof AppiraterActivity);
		// The accepting button must start a view of the app's own store page, built from its
		// package name.
		shown.findViewById(R.id.btnTrue).performClick();
		Intent store = shadowOf(shown).getNextStartedActivity();
		assertEquals("market://details?id=" + application().getPackageName(), store.getDataString());
		app.waitForActivity(GameActivity.class, 10);
	}

	private static void closeInterstitial(Activity shown) {
		// Looks for a cancel button first; an invite screen that has none is closed with its
		// btnFalse button.
		View close = shown.findViewById(R.id.btnCancel);
		(close != null ? close : shown.findViewById(R.id.btnFalse)).performClick();
	}

	/**
	 * Starts a random game from the game list (the new game opens its first round at once), plays
	 * that quiz round and returns what is shown at its end.
	 */
	private Activity playOneRound() {
		// Choosing the "Random opponent" row starts the new game, whose first round opens straight
		// away.
		AppDriver.clickRow(openNewGame(openMain()).lvContent, "Random opponent");
		// The callback is polled, with a limit of 90, until the round is over. The quizSeen field
		// keeps its value between polls because the same anonymous instance is reused.
		app.waitFor("the round's end", 90, new Callable<Boolean>() {
			boolean quizSeen;

			@Override
			public Boolean call() {
				Activity a = app.current();
				if (a instanceof ChooseCategoryActivity) {
					View category = ((HexCategoryContainer) a.findViewById(R.id.hexCategoryContainer)).getChildAt(1);
					// Only the second category tile is tapped, and only once it is enabled and has
					// finished moving (translationY of 0). Earlier polls skip it and try again.
					if (category.isEnabled() && category.getTranslationY() == 0) {
						category.performClick();
					}
				} else if (a instanceof QuizActivity) {
					quizSeen = true;
					View answer = a.findViewById(R.id.btnAnswer1);
					View next = a.findViewById(R.id.btnNext);
					// An answer is tapped only when it is clickable, enabled and fully faded in
					// (alpha 1). Failing that, the next button is tapped once it is visible,
					// enabled and opaque. When neither is ready, nothing happens until the next
					// poll.
					if (answer.isClickable() && answer.isEnabled() && answer.getAlpha() == 1f) {
						answer.performClick();
					} else if (next.getVisibility() == View.VISIBLE && next.isEnabled() && next.getAlpha() == 1f) {
						next.performClick();
					}
				}
				// The wait ends only after a quiz screen has been seen and then left. The category
				// screen shown before the quiz therefore cannot end it early.
				return quizSeen && !(a instanceof QuizActivity);
			}
		});
		return app.current();
	}
}
