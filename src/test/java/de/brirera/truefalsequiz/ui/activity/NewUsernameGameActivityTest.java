/*
 * Drives the username search screen, reached from the main screen through the new-game list,
 * against the server held by the AppTest base class. One test searches an existing name and leaves
 * the check of the new game to NewGameActivityTest.assertNewGameShown. One walks the enabled state
 * of the search button through names of different shapes. One searches an unknown name and expects
 * the server's error text in a dialog.
 */
package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.assertNewGameShown;
import static de.brirera.truefalsequiz.AppDriver.clickRow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.brirera.truefalsequiz.AppTest;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J10: a new game by username; the search stays locked until the name is valid. */
public class NewUsernameGameActivityTest extends AppTest {

	@Test
	public void aGameByUsernameOpensAndShowsInTheGameList() {
		// The signed-in user is kept because the shared assertion checks the new game against it.
		ServerUser me = signedInUser("SearchSam");
		MainActivity main = openMain();
		NewUsernameGameActivity search = openSearch(main);

		search.edtUsername.setText(StandInServer.PLAIN_BOT);
		search.btnSearch.performClick();

		assertNewGameShown(app, server, me, main, StandInServer.PLAIN_BOT);
	}

	@Test
	public void anInvalidNameLocksTheSearch() {
		signedInUser("SearchSam");
		NewUsernameGameActivity search = openSearch(openMain());
		assertFalse(search.btnSearch.isEnabled());

		// The button stays off with a space in the name and with two characters, and turns on at
		// three plain characters.
		search.edtUsername.setText("no spaces");
		assertFalse(search.btnSearch.isEnabled());
		search.edtUsername.setText("ab");
		assertFalse(search.btnSearch.isEnabled());
		search.edtUsername.setText("abc");
		assertTrue(search.btnSearch.isEnabled());
	}

	@Test
	public void anUnknownNameShowsTheServersMessage() {
		signedInUser("SearchSam");
		NewUsernameGameActivity search = openSearch(openMain());

		search.edtUsername.setText("NobodyHere");
		search.btnSearch.performClick();

		app.waitForDialog("There is no player named NobodyHere.");
		// A failed search leaves the search screen in front instead of opening a game.
		assertTrue(app.current() instanceof NewUsernameGameActivity);
	}

	private NewUsernameGameActivity openSearch(MainActivity main) {
		// The screen is reached by the row's visible text, so renaming that row in the new-game
		// list breaks every test here.
		clickRow(openNewGame(main).lvContent, "Search by username");
		return app.waitForActivity(NewUsernameGameActivity.class, 15);
	}
}
