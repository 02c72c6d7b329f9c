/*
 * Checks the premium screen with the TestStore billing helper and the test server. Tests that need
 * the buy button open the screen from settings and use it only once the button is enabled and
 * shows a price. Without a stored purchase, a click ends the screen with a failure toast. A
 * purchase set through TestStore.setPurchase reaches the server, marks the user premium and shows
 * a thank-you dialog. Each test that sets a purchase clears it in a finally block, so it cannot
 * leak into later tests.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.raltatia.photon.billingv3.util.TestStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import standin.server.ServerUser;

/** J26: premium from the settings; the billing stand-in answers unpaid. */
public class PremiumActivityTest extends AppTest {

	@Test
	public void fromSettingsTheBuyButtonShowsThePriceAndABuyAttemptFails() {
		ServerUser user = signedInUser("PlainPlayer");
		final PremiumActivity premium = openPremiumFromSettings();

		final Button buy = (Button) premium.findViewById(R.id.btnBuy);
		// The label carries the price in brackets, written here with the euro sign as a Unicode
		// escape.
		assertEquals("Buy premium (\u20ac1.99)", buy.getText().toString());

		buy.performClick();
		// Either state counts as ended, since the screen may already be destroyed by the time the
		// poll runs.
		app.waitFor("the buy to end", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return premium.isFinishing() || premium.isDestroyed();
			}
		});
		assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
		// After the failed buy, the settings screen is back in front and neither the server user
		// nor the application holds premium.
		assertTrue(app.current() instanceof SettingsActivity);
		assertFalse(user.isPremium());
		assertFalse(application().isPremium());
	}

	@Test
	public void theGameLimitDialogLeadsToPremium() {
		signedInUser("FullPlayer");
		// A limit of zero makes the very first request for a random opponent hit the limit, so the
		// limit dialog opens.
		server.setMaxActiveGames(0);
		AppDriver.clickRow(openNewGame(openMain()).lvContent, "Random opponent");
		Dialog dialog = app.waitForDialog(null);
		assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("limit"));
		// The dialog's first button must lead to the premium screen.
		AppDriver.button(dialog, 0).performClick();

		app.waitForActivity(PremiumActivity.class, 5);
	}

	@Test
	public void aPaidAnswerOfTheStoreReachesTheServerAndMakesTheUserPremium() throws Exception {
		ServerUser user = signedInUser("PayingPlayer");
		final PremiumActivity premium = openPremiumFromSettings();
		TestStore.setPurchase(premiumPurchase());
		try {
			premium.findViewById(R.id.btnBuy).performClick();
			// Waits for any dialog; the assertion below expects it to be the thank-you message.
			app.waitForDialog(null);
		} finally {
			TestStore.setPurchase(null);
		}
		assertEquals("Thank you! You are now a premium player.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
		assertTrue(user.isPremium());
		assertTrue(application().isPremium());
	}

	@Test
	public void theStartRestoresAPurchaseTheStoreHolds() throws Exception {
		final ServerUser user = signedInUser("ReturningPlayer");
		TestStore.setPurchase(premiumPurchase());
		try {
			// A fresh launch with a purchase held must make the server user premium without any
			// click.
			app.launch();
			app.waitForActivity(MainActivity.class, 15);
			app.waitFor("the restore", 10, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return user.isPremium();
				}
			});
		} finally {
			TestStore.setPurchase(null);
		}
	}

	private PremiumActivity openPremiumFromSettings() {
		openSettings().findViewById(R.id.btnPremium).performClick();
		final PremiumActivity premium = app.waitForActivity(PremiumActivity.class, 5);
		// The price is polled for, so callers get the screen only once the button is enabled and
		// its text contains an opening bracket.
		app.waitFor("the price", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return premium.findViewById(R.id.btnBuy).isEnabled()
						&& ((Button) premium.findViewById(R.id.btnBuy)).getText().toString().contains("(");
			}
		});
		return premium;
	}
}
