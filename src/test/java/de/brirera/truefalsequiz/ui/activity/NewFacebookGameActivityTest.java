/*
 * Opens the new game screen, taps its "Facebook friends" row, waits for the friend list to hold
 * two Friend items, checks their names and starts a game against the second friend.
 * assertNewGameShown, from NewGameActivityTest, checks the resulting game on the server, on the
 * category screen and in the game list.
 */
package de.brirera.truefalsequiz.ui.activity;

import static de.brirera.truefalsequiz.ui.activity.NewGameActivityTest.assertNewGameShown;
import static de.brirera.truefalsequiz.AppDriver.clickRow;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.model.Friend;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J11: a new game against a Facebook friend who plays. */
public class NewFacebookGameActivityTest extends AppTest {

	@Test
	public void aFriendFromTheFacebookListGetsANewGame() {
		ServerUser me = signedInUser("SocialSue");
		MainActivity main = openMain();
		final ListView list = openFriends(main);

		app.waitFor("the friend list", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// friends skips the list's non-Friend items, so headers do not count toward the
				// two.
				return friends(list).size() == 2;
			}
		});
		List<String> names = new ArrayList<>();
		for (Friend f : friends(list)) {
			// Each friend is written as official name, slash, username.
			names.add(f.getOfficialName() + "/" + f.getUsername());
		}
		assertEquals("[Fiona Fox/FoxyFacts, Oliver Owl/OwlBrain]", names.toString());

		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Friends are matched by identity; the adapter may hold other items, so a friend's
			// position can differ from its index in friends.
			if (friends(list).get(1) == list.getAdapter().getItem(i)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}

		assertNewGameShown(app, server, me, main, StandInServer.FACEBOOK_BOT_2);
	}

	ListView openFriends(MainActivity main) {
		clickRow(openNewGame(main).lvContent, "Facebook friends");
		NewFacebookGameActivity friends = app.waitForActivity(NewFacebookGameActivity.class, 15);
		// The friend list is the first child of the activity's content view.
		return (ListView) ((ViewGroup) friends.findViewById(android.R.id.content)).getChildAt(0);
	}

	static List<Friend> friends(ListView list) {
		List<Friend> friends = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Friend) {
				friends.add((Friend) list.getAdapter().getItem(i));
			}
		}
		return friends;
	}
}
