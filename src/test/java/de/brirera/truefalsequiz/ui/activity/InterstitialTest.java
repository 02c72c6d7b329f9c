package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.raltatia.photon.billingv3.util.TestStore;
import com.raltatia.photon.billingv3.util.Purchase;
import com.raltatia.photon.storage.Preferences;
import com.seltarex.cps.internal.CpsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.social.Share;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;
import standin.server.StandInServer;

/** J30: between rounds the server's weights pick an interstitial for a user who isn't premium. */
public class InterstitialTest extends AppTest {

	@Test
	public void thePremiumWeightShowsThePremiumScreen() {
		signedInUser("RoundPlayer");
		server.setInterstitialWeights(1, 0, 0);
		final Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof PremiumActivity);
		app.waitFor("the price", 5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((Button) shown.findViewById(R.id.btnBuy)).getText().toString().contains("\u20ac1.99");
			}
		});
		shown.findViewById(R.id.btnCancel).performClick();
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void theInviteWeightShowsAnInviteInterstitial() {
		signedInUser("RoundPlayer");
		server.setInterstitialWeights(0, 1, 0);
		Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof AbstractInviteInterstitial);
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
		buttonWithText(shown.getWindow().getDecorView(), "Download").performClick();
		Intent store = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void aPremiumUserSeesNoInterstitial() throws Exception {
		signedInUser("PremiumPlayer");
		server.setInterstitialWeights(1, 1, 1);
		TestStore.setPurchase(new Purchase("inapp", "{\"productId\":\"" + StandInServer.PREMIUM_PRODUCT_ID + "\"}", "sig"));
		try {
			assertTrue(app.describe(), playOneRound() instanceof GameActivity);
		} finally {
			TestStore.setPurchase(null);
		}
		assertTrue(application().isPremium());
	}

	@Test
	public void theRatePromptShowsOnItsSignificantEventAndOpensTheStore() {
		signedInUser("RoundPlayer");
		// two rounds were finished before; the third is the prompt's significant event
		new Preferences(application(), "appirater").storeInt("count", 2);
		Activity shown = playOneRound();
		assertTrue(app.describe(), shown instanceof AppiraterActivity);
		shown.findViewById(R.id.btnTrue).performClick();
		Intent store = shadowOf(shown).getNextStartedActivity();
		assertEquals("market://details?id=" + application().getPackageName(), store.getDataString());
		app.waitForActivity(GameActivity.class, 10);
	}

	@Test
	public void theInviteInterstitialsButtonsInviteAndClose() {
		signedInUser("Inviter");
		app.launch();
		MainActivity main = app.waitForActivity(MainActivity.class, 15);
		Intent[] toChooser = {new Intent(main, InviteInterstitialTrueFalseActivity.class),
				new Intent(main, InviteInterstitialWithFriendsActivity.class),
				new Intent(main, InviteInterstitialSmarterActivity.class),
				InviteInterstitialPostRandomActivity.obtainIntent(main, StandInServer.RANDOM_BOT)};
		for (Intent intent : toChooser) {
			Activity shown = app.start(intent);
			View invite = shown.findViewById(R.id.btnShare);
			(invite != null ? invite : shown.findViewById(R.id.btnTrue)).performClick();
			app.waitForActivity(InviteChooseActivity.class, 5).findViewById(R.id.btnCancel).performClick();
			closeInterstitial(app.waitForActivity(shown.getClass(), 5));
			app.waitForActivity(MainActivity.class, 5);
		}

		// the share preview posts to the Facebook feed through the stand-in
		Activity preview = app.start(new Intent(main, InviteInterstitialSharePreviewActivity.class));
		preview.findViewById(R.id.btnShare).performClick();
		app.waitFor("the feed post", 5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowLog.getLogsForTag("WebDialog").get(0).msg.startsWith("feed post");
			}
		});
		closeInterstitial(preview);
		app.waitForActivity(MainActivity.class, 5);

		// the direct share lists the share channels; the mail row starts a chooser
		Activity direct = app.start(new Intent(main, InviteInterstitialDirectShareActivity.class));
		ListView channels = (ListView) direct.findViewById(R.id.lvContent);
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			if (channels.getAdapter().getItem(i) == Share.EMAIL) {
				channels.performItemClick(null, i, i);
			}
		}
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(direct).getNextStartedActivity().getAction());
		closeInterstitial(direct);
		app.waitForActivity(MainActivity.class, 5);
	}

	private static View buttonWithText(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = buttonWithText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void closeInterstitial(Activity shown) {
		View close = shown.findViewById(R.id.btnCancel);
		(close != null ? close : shown.findViewById(R.id.btnFalse)).performClick();
	}

	/**
	 * Starts a random game from the game list (the new game opens its first round at once), plays
	 * that quiz round and returns what is shown at its end.
	 */
	private Activity playOneRound() {
		app.launch();
		MainActivity main = app.waitForActivity(MainActivity.class, 15);
		ListView games = (ListView) main.findViewById(R.id.lvList);
		games.getAdapter().getView(0, null, games).performClick();
		NewGameActivity newGame = app.waitForActivity(NewGameActivity.class, 5);
		ListView options = (ListView) newGame.findViewById(R.id.lvContent);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if ("RANDOM".equals(String.valueOf(options.getAdapter().getItem(i)))) {
				options.performItemClick(null, i, i);
			}
		}
		app.waitFor("the round's end", 90, new Callable<Boolean>() {
			boolean quizSeen;

			@Override
			public Boolean call() {
				Activity a = app.current();
				if (a instanceof ChooseCategoryActivity) {
					View category = ((HexCategoryContainer) a.findViewById(R.id.hexCategoryContainer)).getChildAt(1);
					if (category.isEnabled() && category.getTranslationY() == 0) {
						category.performClick();
					}
				} else if (a instanceof QuizActivity) {
					quizSeen = true;
					View answer = a.findViewById(R.id.btnAnswer1);
					View next = a.findViewById(R.id.btnNext);
					if (answer.isClickable() && answer.isEnabled() && answer.getAlpha() == 1f) {
						answer.performClick();
					} else if (next.getVisibility() == View.VISIBLE && next.isEnabled() && next.getAlpha() == 1f) {
						next.performClick();
					}
				}
				return quizSeen && !(a instanceof QuizActivity);
			}
		});
		return app.current();
	}
}
