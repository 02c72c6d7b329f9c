package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.assertNewGameShown;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.clickRow;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.openMain;
import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.openNewGame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J10: a new game by username; the search stays locked until the name is valid. */
public class NewUsernameGameActivityTest extends AppTest {

	@Test
	public void aGameByUsernameOpensAndShowsInTheGameList() {
		ServerUser me = signedInUser("SearchSam");
		MainActivity main = openMain(app);
		NewUsernameGameActivity search = openSearch(main);

		search.edtUsername.setText(StandInServer.PLAIN_BOT);
		search.btnSearch.performClick();

		assertNewGameShown(app, server, me, main, StandInServer.PLAIN_BOT);
	}

	@Test
	public void anInvalidNameLocksTheSearch() {
		signedInUser("SearchSam");
		NewUsernameGameActivity search = openSearch(openMain(app));
		assertFalse(search.btnSearch.isEnabled());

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
		NewUsernameGameActivity search = openSearch(openMain(app));

		search.edtUsername.setText("NobodyHere");
		search.btnSearch.performClick();

		Dialog dialog = waitForDialog(app);
		assertTrue(dialogTexts(dialog).contains("There is no player named NobodyHere."));
		assertTrue(app.current() instanceof NewUsernameGameActivity);
	}

	static Dialog waitForDialog(AppDriver app) {
		app.waitFor("a dialog", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String dialogTexts(Dialog dialog) {
		StringBuilder texts = new StringBuilder();
		List<View> views = new ArrayList<>();
		views.add(dialog.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.remove(0);
			if (v instanceof TextView) {
				texts.append(((TextView) v).getText()).append('\n');
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		return texts.toString();
	}

	private NewUsernameGameActivity openSearch(MainActivity main) {
		clickRow(openNewGame(app, main).lvContent, "Search by username");
		return app.waitForActivity(NewUsernameGameActivity.class, 15);
	}
}
