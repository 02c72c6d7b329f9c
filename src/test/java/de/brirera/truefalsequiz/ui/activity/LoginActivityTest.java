/*
 * Drives the launcher's login screens to cover sign-up with a suggested or typed name, a name
 * clash, token login, restore from a backup and Facebook sign-up. The view helper waits until a
 * given fragment is resumed on LoginActivity before returning one of its views, so clicks always
 * land on the screen currently shown. Most flows end in assertSignedInAs. That check waits for
 * MainActivity and uses a lifecycle callback registered before each test to require that exactly
 * one MainActivity was created. It also compares the locally stored secret with the server's
 * secret for that name. The backup test runs with the HostFileBackup shadow so that file backup
 * helpers can write real data.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raltatia.photon.storage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
import standin.server.ServerUser;

/** J2–J6: sign up, log in or restore from the launcher; each ends on the game list as that user. */
public class LoginActivityTest extends AppTest {

	/**
	 * Only the callback registered below writes this count, and it is reset when the app is
	 * relaunched. waitForMain requires it to be exactly 1, so a second launch of the game list
	 * fails the test.
	 */
	private int mainActivitiesCreated;

	@Before
	public void countMainActivities() {
		// Registered before each test, so every MainActivity the test creates is counted from the
		// first launch.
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
		// The name already exists on the server, so registering it must be refused with a
		// suggestion in its place.
		server.createUser("TakenName");
		typeAndRegister("TakenName");

		ThemedDialog dialog = waitForDialog();
		// Button 0 of the dialog accepts the server's suggested name.
		AppDriver.button(dialog, 0).performClick();

		User user = waitForMain();
		// The user who ends up signed in must have a different name, and that name must appear in
		// the dialog's message.
		assertNotEquals("TakenName", user.getUsername());
		assertTrue(messageOf(dialog).contains(user.getUsername()));
		assertSignedInAs(user.getUsername());
	}

	@Test
	public void theTokenOfAnAccountLogsInOnAFreshApp() {
		ServerUser user = server.createUser("TokenTom");

		// The regex puts a space after every group of four characters except the last group. For
		// example, "ABCDEFGH" becomes "ABCD EFGH", so login must also accept a token typed in
		// groups.
		typeToken(user.getSecret().replaceAll("(.{4})(?!$)", "$1 "));

		assertSignedInAs("TokenTom");
	}

	@Test
	public void aWrongTokenShowsTheServersMessageAndIsNotKept() {
		// The server does not know this token, so the login must be rejected.
		typeToken("AAAABBBBCCCCDDDD");

		ThemedDialog dialog = waitForDialog();
		assertEquals("Access forbidden: this token is not known.", messageOf(dialog));
		// After the rejection no secret may be kept and the app must still be on the login screen.
		assertFalse(application().getSecretStorage().hasSecret());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	@Config(shadows = HostFileBackup.class)
	public void theAccountInTheBackupOutlivesAReinstall() throws Exception {
		String name = signUpWithSuggestion();
		assertSignedInAs(name);
		// told of the change, the host backs the app up through the agent that the manifest names
		assertTrue(shadowOf(new BackupManager(application())).isDataChanged());
		BackupDataOutput data = BackupDataOutputFactory.newInstance();
		// A null old state stands for a first backup, so the agent writes everything it has.
		backupAgent().onBackup(null, data, newState());
		// a reinstall: the app ends, its preferences, databases and files are gone, the host restores the backup
		app.close();
		// Empties each data directory. listFiles returns null for a directory that is missing, and
		// that case is treated as empty.
		for (String dir : new String[]{"shared_prefs", "databases", "files"}) {
			File[] files = new File(application().getDataDir(), dir).listFiles();
			for (File f : files != null ? files : new File[0]) {
				assertTrue(f.delete());
			}
		}
		BackupDataInputBuilder restored = BackupDataInputBuilder.newBuilder();
		// Every entity written by the backup is copied into the input for the restore.
		for (BackupDataEntity entity : shadowOf(data).getEntities()) {
			restored.addEntity(entity);
		}
		BackupAgent agent = backupAgent();
		// The restore is passed an app version code of 1.
		agent.onRestore(restored.build(), 1, newState());
		// as the host does after a restore; here it also drops the preferences that the ended app held in memory
		ReflectionHelpers.callInstanceMethod(agent, "reloadSharedPreferences");
		// A fresh driver and a reset counter make waitForMain count only the MainActivity created
		// after the relaunch.
		app = new AppDriver();
		mainActivitiesCreated = 0;
		app.launch();

		// The restore screen's question must name the backed-up user, and its true button confirms
		// the restore.
		assertTrue(((TextView) view(RestoreSecretFragment.class, R.id.tvQuestion)).getText().toString().contains(name));
		view(RestoreSecretFragment.class, R.id.btnTrue).performClick();

		assertSignedInAs(name);
	}

	@Test
	public void signUpWithFacebook() {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.btnFacebook).performClick();

		User user = waitForMain();
		// The account created through the Facebook button must be marked as a Facebook user on the
		// server.
		assertTrue(server.getUser(user.getId()).isFacebookUser());
		assertSignedInAs(user.getUsername());
	}

	/** An object kept as the user storage keeps the user reads back as one; a key never kept gives the default. */
	@Test
	public void anObjectKeptInPreferencesReadsBack() {
		Preferences preferences = new Preferences(application(), "objects");
		User user = new User();
		user.setUsername("KeptKim");
		preferences.storeObject("user", user);
		User fallback = new User();

		assertEquals("KeptKim", preferences.receiveObject("user", fallback).getUsername());
		// assertSame shows that the caller's own fallback instance is returned, not a copy.
		assertSame(fallback, preferences.receiveObject("never", fallback));
	}

	private String signUpWithSuggestion() {
		app.launch();
		view(WelcomeFacebookFragment.class, R.id.tvNoFacebook).performClick();
		final View answer1 = view(PreloginFragment.class, R.id.btnAnswer1);
		// A suggestion has arrived once it is set as the tag of the first answer button, and that
		// tag is returned as the chosen name.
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
		// The third answer leads to the register fragment; typeToken below uses the fourth to
		// reach the token login fragment.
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
		// With a token typed, the login button must be enabled before it is clicked.
		assertTrue(login.isEnabled());
		login.performClick();
	}

	/** The backup agent that the manifest names, created as the host creates it for a backup or a restore. */
	private BackupAgent backupAgent() throws Exception {
		// Creates the agent from the class named in the application info, then lets the controller
		// run its creation as the host does before a backup or restore.
		BackupAgent agent = (BackupAgent) Class.forName(application().getApplicationInfo().backupAgentName).newInstance();
		return BackupAgentController.of(agent).create().get();
	}

	private static ParcelFileDescriptor newState() throws IOException {
		// Each call opens a new temporary file for reading and writing to serve as the agent's
		// state.
		return ParcelFileDescriptor.open(File.createTempFile("state", null), ParcelFileDescriptor.MODE_READ_WRITE);
	}

	/** Waits for the login screen to show a fragment of {@code cls} and returns its view {@code id}. */
	private View view(final Class<? extends Fragment> cls, final int id) {
		final LoginActivity login = app.waitForActivity(LoginActivity.class, 15);
		app.waitFor(cls.getSimpleName(), 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A fragment must be both of the requested class and resumed, so that its view
				// exists when it is returned below.
				Fragment shown = SplashActivityTest.shownFragment(login);
				return cls.isInstance(shown) && shown.isResumed();
			}
		});
		return SplashActivityTest.shownFragment(login).getView().findViewById(id);
	}

	private ThemedDialog waitForDialog() {
		return (ThemedDialog) app.waitForDialog(null);
	}

	private static String messageOf(ThemedDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
	}

	/** Waits for the game list, which must stay the only one started, and returns the stored user. */
	private User waitForMain() {
		app.waitForActivity(MainActivity.class, 15);
		// Pending work is allowed to finish before counting, so a late second launch of
		// MainActivity is also caught.
		app.settle();
		assertEquals("MainActivity started once", 1, mainActivitiesCreated);
		return application().getUserStorage().getUser();
	}

	private void assertSignedInAs(String username) {
		assertEquals(username, waitForMain().getUsername());
		// The secret stored by the app must equal the server's secret for that name.
		assertEquals(server.findUserByName(username).getSecret(), application().getSecretStorage().getSecret());
	}

	/** The host's native part of the file backup helpers, which Robolectric lacks: a file is one entity, written back on restore. */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class HostFileBackup {
		/**
		 * Each file in the parallel arrays is written whole as one entity under its key. The old
		 * state is ignored, so every backup is a full one.
		 */
		@Implementation
		protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
				ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
			for (int i = 0; i < files.length; i++) {
				byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
				data.writeEntityHeader(keys[i], bytes.length);
				data.writeEntityData(bytes, bytes.length);
			}
		}

		@Implementation
		protected boolean writeFile(File f, BackupDataInputStream in) throws IOException {
			byte[] bytes = new byte[in.size()];
			// read may return fewer bytes than asked for, so reading continues until the buffer
			// holds the full entity size.
			for (int n = 0; n < bytes.length; ) {
				n += in.read(bytes, n, bytes.length - n);
			}
			Files.write(f.toPath(), bytes);
			// Returning true tells the helper that the file was written back.
			return true;
		}
	}
}
