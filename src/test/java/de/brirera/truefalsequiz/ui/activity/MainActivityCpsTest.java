/*
 * Runs the app under Robolectric against the server that the AppTest base provides, and checks the
 * cps bar on the game list together with the screens the bar leads to. Most tests begin with
 * openGameList, which sets the server's bar switch, signs a user in, creates a random game,
 * launches the app and waits until the bar's first icon holds a bitmap; openAppList then taps the
 * bar's "more" text and waits for the list. Images, lists and screens arrive asynchronously, so
 * every check that depends on them polls through app.waitFor with a condition. comeBackTwice
 * leaves and re-enters the game list twice: the first return loads the app of the day, and the
 * second return shows it.
 */
package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltarex.cps.CpsBarView;
import com.seltarex.cps.CpsConfiguration;
import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.seltarex.cps.R;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsActivity;
import com.seltarex.cps.internal.CpsCache;
import com.seltarex.cps.internal.fragment.AppOfTheDayFragment;
import com.seltarex.cps.internal.fragment.DetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import standin.server.ServerUser;

/**
 * J29: the cross-promotion bar on the game list, its app list and details, the app of the day and
 * the invite screen for an app of the day with the feature "invite".
 */
public class MainActivityCpsTest extends AppTest {

	@Test
	public void theGameListShowsTheBarWithTheServersApps() {
		MainActivity main = openGameList();

		List<String> texts = AppDriver.visibleTexts(main);
		// openGameList has already waited for a loaded bar icon, so the entries and the "More
		// apps" link are expected to be laid out by now.
		assertTrue(texts.containsAll(Arrays.asList("Sudoku Garden", "Pixel Pilot", "More apps")));
		// Star Chef has no bar position
		assertTrue(!texts.contains("Star Chef"));
	}

	@Test
	public void theServersConfigCanTurnTheBarOff() {
		// With the bar switched off, openGameList waits for the QuizBot game row instead of a bar
		// icon, because no bar icon would ever load.
		MainActivity main = openGameList(false);

		CpsBarView bar = find(main.getWindow().getDecorView(), CpsBarView.class);
		// Either outcome passes: the bar is missing from the view tree, or it is there but not
		// shown.
		assertTrue(bar == null || !bar.isShown());
	}

	@Test
	public void moreOpensTheListWhoseToggleSortsByPopularity() {
		final ListView list = openAppList(openGameList());

		assertTrue(AppDriver.visibleTexts(app.current()).containsAll(Arrays.asList("App finder", "Tips", "Popular", "Word Weaver")));
		// The icons of the first two rows must both be BitmapDrawables before the sort toggle is
		// pressed.
		app.waitFor("the icons", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded(list.getChildAt(0).findViewById(R.id.imageView)) && loaded(list.getChildAt(1).findViewById(R.id.imageView));
			}
		});
		AppDriver.withText(app.current().getWindow().getDecorView(), "Popular").performClick();
		// names reads the adapter's items rather than the laid-out rows, so the expected order
		// covers all five entries, including any that are off screen.
		assertEquals(Arrays.asList("Word Weaver", "Sudoku Garden", "Pixel Pilot", "Star Chef", "Tide Timer"), names(list));
	}

	@Test
	public void theListKeepsOneCopyWhenTheScreenTurns() {
		openAppList(openGameList());

		// recreate rebuilds the activity the way a configuration change does; exactly one fragment
		// afterwards means the restored list was not joined by a second copy.
		CpsActivity turned = (CpsActivity) app.recreate();
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
		assertTrue(AppDriver.visibleTexts(turned).contains("App finder"));
	}

	@Test
	public void aListThatArrivesAfterTheUserLeftIsDropped() {
		MainActivity main = openGameList();
		// Emptying the cache forces the click below to fetch the list from the server instead of
		// reading a stored answer.
		CpsCache.getInstance().clear(); // not loaded yet
		main.findViewById(R.id.cpsBar_tvMore).performClick();
		// The activity built from the started intent is created, started, stopped and destroyed at
		// once, so it is gone before the server's answer can arrive.
		Robolectric.buildActivity(CpsActivity.class, shadowOf(main).getNextStartedActivity()).create().start().stop().destroy();

		final CpsUserInfo user = CpsController.getInstance().getUserInfo();
		// The test passes once the answer lands in the cache under "cpslist_" plus the user's
		// e-mail and premium flag, even though no screen is left to show it.
		app.waitFor("the list's answer", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CpsCache.getInstance().has("cpslist_" + user.getEmail() + "_" + user.isPremium());
			}
		});
	}

	@Test
	public void aListTheServerRefusesEndsWithANotice() {
		MainActivity main = openGameList();
		// the server doesn't know this secret and answers "not ok"
		CpsController.init(new CpsConfiguration(application(), 1, "another-secret", "en", CpsController.getInstance().getConfiguration().getServiceHost()));
		// Without this the list could come from the cache, and the server would never get the
		// chance to refuse it.
		CpsCache.getInstance().clear();
		main.findViewById(R.id.cpsBar_tvMore).performClick();

		// The failed load ends with the user back on MainActivity, and the toast shows the
		// library's cps_failedToLoadCpsData string.
		app.waitForActivity(MainActivity.class, 15);
		assertEquals(application().getString(R.string.cps_failedToLoadCpsData), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEntryOpensItsDetailsWhoseStoreButtonOpensTheStore() {
		ListView list = openAppList(openGameList());
		AppDriver.withText(app.current().getWindow().getDecorView(), "Popular").performClick();
		// After sorting by popularity the order is Word Weaver, Sudoku Garden, Pixel Pilot, and so
		// on, so position 2 (used here as the id as well) is Pixel Pilot.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The details open in a new CpsActivity, whose fragment container must hold a
		// DetailsFragment before the texts are checked.
		final CpsActivity details = app.waitForActivity(CpsActivity.class, 5);
		app.waitFor("the details' icon", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment(details) instanceof DetailsFragment && loaded(details.findViewById(R.id.imageView));
			}
		});
		assertTrue(AppDriver.visibleTexts(details).containsAll(Arrays.asList("Pixel Pilot", "$1.99", "Steer a tiny plane through endless pixel skies.")));

		details.findViewById(R.id.btnSubmit).performClick();
		// getNextStartedActivity takes the intent out of Robolectric's queue, so each call returns
		// the next one started.
		Intent store = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id=org.standin.pixelpilot&referrer=cps"));
	}

	@Test
	public void aPlainAppOfTheDayShowsWhenTheUserComesBack() {
		// The feature is cleared, so the plain AppOfTheDayFragment is expected instead of the
		// invite screen that the next test gets with the server's setting left unchanged.
		server.setAppOfTheDayFeature("");
		comeBackTwice(openGameList());

		final CpsActivity aotd = app.waitForActivity(CpsActivity.class, 5);
		app.waitFor("the app of the day's image", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment(aotd) instanceof AppOfTheDayFragment && loaded(aotd.findViewById(R.id.ivImage));
			}
		});
		assertTrue(AppDriver.visibleTexts(aotd).containsAll(Arrays.asList("App of the day", "Word Weaver")));

		// the store link counts this showing
		aotd.findViewById(R.id.btnSubmit).performClick();
		// This is the first time the app of the day was shown, so the count appended to the store
		// link is 1.
		assertTrue(shadowOf(aotd).getNextStartedActivity().getDataString().endsWith("&appOfTheDayViews=1"));
	}

	@Test
	public void anInviteAppOfTheDayOpensTheInviteScreen() {
		comeBackTwice(openGameList());

		// Fields of CpsInviteActivity such as imageView and btnInvite are read directly, because
		// the test is in the same package.
		final CpsInviteActivity invite = app.waitForActivity(CpsInviteActivity.class, 5);
		app.waitFor("the invite image", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loaded(invite.imageView);
			}
		});
		assertEquals("Invite friends", invite.btnInvite.getText().toString());
		invite.btnInvite.performClick();
		app.waitForActivity(InviteChooseActivity.class, 5);
	}

	private MainActivity openGameList() {
		return openGameList(true);
	}

	/** A signed-in user with one game, so the list is not empty; returns the list once its bar has its icons. */
	private MainActivity openGameList(boolean barOn) {
		server.setCpsBar(barOn);
		ServerUser user = signedInUser("CpsFan");
		// post throws checked exceptions and this helper declares none, so any failure is rethrown
		// as an IllegalStateException.
		try { // the user started a random game
			post(user, "/game/create/random");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		app.launch();
		final MainActivity main = app.waitForActivity(MainActivity.class, 15);
		// With the bar off there is no icon to wait for, so the helper waits for the row of the
		// random game against QuizBot.
		if (!barOn) {
			app.waitFor("the game", 15, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return AppDriver.visibleTexts(main).toString().contains("QuizBot");
				}
			});
			return main;
		}
		final CpsBarView bar = find(main.getWindow().getDecorView(), CpsBarView.class);
		app.waitFor("the bar's icons", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The bar must be shown and its first icon (cpsBar_ivImage) must hold a bitmap.
				return bar.isShown() && loaded(bar.findViewById(R.id.cpsBar_ivImage));
			}
		});
		return main;
	}

	private ListView openAppList(MainActivity main) {
		main.findViewById(R.id.cpsBar_tvMore).performClick();
		// The list opens in a CpsActivity; "App finder" is among its texts once the list has
		// arrived.
		final CpsActivity cps = app.waitForActivity(CpsActivity.class, 5);
		app.waitFor("the app list", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.visibleTexts(cps).contains("App finder");
			}
		});
		// The list is the library's ListView with the id android.R.id.list.
		return (ListView) cps.findViewById(android.R.id.list);
	}

	/**
	 * Leaves the game list for the app list and comes back (stop and restart), which loads the app
	 * of the day; the next return shows it.
	 */
	private void comeBackTwice(MainActivity main) {
		// First visit: going to the app list and back stops and restarts the game list, and that
		// restart loads the app of the day.
		openAppList(main);
		app.current().onBackPressed();
		app.waitForActivity(MainActivity.class, 5);
		// The repository holding an app of the day for the current user shows that the load has
		// finished.
		app.waitFor("the app of the day in the cache", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				CpsController cps = CpsController.getInstance();
				return cps.getRepository().getAppOfTheDay(cps.getUserInfo()) != null;
			}
		});
		// Second visit: the next return to the game list shows the app of the day; callers wait
		// for the screen that follows.
		openAppList(main);
		app.current().onBackPressed();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Every item must be an AppDto, otherwise the cast throws ClassCastException.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((AppDto) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	static android.support.v4.app.Fragment fragment(CpsActivity a) {
		// Returns whatever fragment sits in fragmentContainer, or null when there is none.
		return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	static boolean loaded(View imageView) {
		// Only a BitmapDrawable counts as loaded, so a placeholder of any other drawable type
		// reads as "not yet"; the view must be an ImageView or the cast throws.
		return ((ImageView) imageView).getDrawable() instanceof BitmapDrawable;
	}
}
