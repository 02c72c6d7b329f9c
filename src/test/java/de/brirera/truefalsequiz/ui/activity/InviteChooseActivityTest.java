package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.assertSharedByEmail;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.clickRow;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.openMain;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.openNewGame;

import org.junit.Test;

import de.brirera.truefalsequiz.AppTest;

/** J12: the invite chooser, here from the app of the day's invite screen on the game list. */
public class InviteChooseActivityTest extends AppTest {

	@Test
	public void theChooserSharesTheUsersName() {
		signedInUser("ChooserChris");
		MainActivity main = openMain(app);
		// each return to the game list loads the app of the day; the next return shows it
		openNewGame(app, main).onBackPressed();
		app.waitForActivity(MainActivity.class, 15);
		openNewGame(app, main).onBackPressed();
		CpsInviteActivity invite = app.waitForActivity(CpsInviteActivity.class, 15);

		invite.btnInvite.performClick();
		InviteChooseActivity chooser = app.waitForActivity(InviteChooseActivity.class, 15);

		assertSharedByEmail(chooser, "ChooserChris");
	}
}
