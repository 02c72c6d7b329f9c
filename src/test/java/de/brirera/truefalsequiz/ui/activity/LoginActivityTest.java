package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.fragment.LoginFragment;
import de.brirera.truefalsequiz.ui.fragment.PreloginFragment;
import de.brirera.truefalsequiz.ui.fragment.RegisterFragment;
import de.brirera.truefalsequiz.ui.fragment.RestoreSecretFragment;
import de.brirera.truefalsequiz.ui.fragment.WelcomeFacebookFragment;

/** J2–J6: sign up, log in or restore from the launcher; each ends on the game list as that user. */
public class LoginActivityTest extends AppTest {

	private int mainActivitiesCreated;

	@Before
	public void countMainActivities() {
		application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mainActivitiesCreated += activity instanceof MainActivity ? 1 : 0;
			}

			@Override
			public void onActivityStarted(Activity activity) { }

			@Override
			public void onActivityResumed(Activity activity) { }

			@Override
			public void onActivityPaused(Activity activity) { }

			@Override
			public void onActivityStopped(Activity activity) { }

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

			@Override
			public void onActivityDestroyed(Activity activity) { }
		});
	}

	@Test
	public void signUpWithASuggestedName() {
		assertSignedInAs(signUpWithSuggestion());
	}

	@Test
	public void signUpWithATypedName() {
		typeAndRegister("TypedName");

		assertSignedInAs("TypedName");
	}

	@Test
	public void aTakenNameOffersTheServersSuggestion() {
		server.createUser("TakenName");
		typeAndRegister("TakenName");

		ThemedDialog dialog = waitForDialog();
		positiveButton(dialog).performClick();

		User user = waitForMain();
		assertNotEquals("TakenName", user.getUsername());
		assertTrue(messageOf(dialog).contains(user.getUsername()));
		assertSignedInAs(user.getUsername());
	}

	@Test
	public void theTokenOfASignUpLogsInAgainOnAFreshApp() {
		String name = signUpWithSuggestion();
		assertSignedInAs(name);
		// a fresh install: nothing stored, no backup
		for (String prefs : new String[]{"secret", "user", "backup"}) {
			application().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		}
		app = new AppDriver();
		mainActivitiesCreated = 0;

		typeToken(server.findUserByName(name).getSecret().replaceAll("(.{4})(?!$)", "$1 "));

		assertSignedInAs(name);
	}

	@Test
	public void aWrongTokenShowsTheServersMessageAndIsNotKept() {
		typeToken("AAAABBBBCCCCDDDD");

		ThemedDialog dialog = waitForDialog();
		assertEquals("Access forbidden: this token is not known.", messageOf(dialog));
		assertFalse(application().getSecretStorage().hasSecret());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void theAccountInTheBackupIsRestored() {
		application().getBackupStorage().store(server.createUser("KeptUser").getSecret(), "KeptUser");
		app.launch();

		assertTrue(((TextView) view(RestoreSecretFragment.class, R.id.tvQuestion)).getText().toString().contains("KeptUser"));
		view(RestoreSecretFragment.class, R.id.btnTrue).performClick();

		assertSignedInAs("KeptUser");
	}

	@Test
	public void signUpWithFacebook() {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.btnFacebook).performClick();

		User user = waitForMain();
		assertTrue(server.getUser(user.getId()).isFacebookUser());
		assertSignedInAs(user.getUsername());
	}

	private String signUpWithSuggestion() {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.tvNoFacebook).performClick();
		final View answer1 = view(PreloginFragment.class, R.id.btnAnswer1);
		app.waitFor("a suggestion", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer1.getTag() != null;
			}
		});
		answer1.performClick();
		return (String) answer1.getTag();
	}

	private void typeAndRegister(String name) {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.tvNoFacebook).performClick();
		view(PreloginFragment.class, R.id.btnAnswer3).performClick();
		((TextView) view(RegisterFragment.class, R.id.edtUsername)).setText(name);
		view(RegisterFragment.class, R.id.btnRegister).performClick();
	}

	private void typeToken(String token) {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.tvNoFacebook).performClick();
		view(PreloginFragment.class, R.id.btnAnswer4).performClick();
		((TextView) view(LoginFragment.class, R.id.edtToken)).setText(token);
		View login = view(LoginFragment.class, R.id.btnLogin);
		assertTrue(login.isEnabled());
		login.performClick();
	}

	/** Waits for the login screen to show a fragment of {@code cls} and returns its view {@code id}. */
	private View view(final Class<? extends Fragment> cls, final int id) {
		final LoginActivity login = app.waitForActivity(LoginActivity.class, 15);
		app.waitFor(cls.getSimpleName(), 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment shown = SplashActivityTest.shownFragment(login);
				return cls.isInstance(shown) && shown.isResumed();
			}
		});
		return SplashActivityTest.shownFragment(login).getView().findViewById(id);
	}

	private ThemedDialog waitForDialog() {
		app.waitFor("a dialog", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ThemedDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (ThemedDialog) ShadowDialog.getLatestDialog();
	}

	private static String messageOf(ThemedDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
	}

	private static View positiveButton(ThemedDialog dialog) {
		return ((ViewGroup) dialog.findViewById(R.id.llButtonWrapper)).getChildAt(0);
	}

	/** Waits for the game list, which must stay the only one started, and returns the stored user. */
	private User waitForMain() {
		app.waitForActivity(MainActivity.class, 15);
		app.settle();
		assertEquals("MainActivity started once", 1, mainActivitiesCreated);
		return application().getUserStorage().getUser();
	}

	private void assertSignedInAs(String username) {
		assertEquals(username, waitForMain().getUsername());
		assertEquals(server.findUserByName(username).getSecret(), application().getSecretStorage().getSecret());
	}
}
