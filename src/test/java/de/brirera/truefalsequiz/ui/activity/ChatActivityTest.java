/*
 * Checks the chat screen, reached from a game's menu, against the plain bot. Each test signs a
 * user in, creates a game with the bot on the server, then opens it with openGame and the chat
 * with openChat. rowTexts renders each row of the message adapter afresh and collects its message
 * text. Messages reach the screen when it opens, by its polling, or by a push that reloads it.
 * Menu icons are compared by the resource they were created from. Some static helpers here are
 * also called from other tests.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Opponent;
import de.brirera.truefalsequiz.notification.PushTest;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J20: chat with the opponent of a game, from the game screen's menu. */
public class ChatActivityTest extends AppTest {

	private static final String BOT = StandInServer.PLAIN_BOT;

	@Test
	public void messagesGoBothWaysAndTheUnreadBadgeIsCleared() throws Exception {
		final ServerUser user = signedInUser("ChatFan");
		gameWithBot(user, BOT);
		// The bot's id is needed to read the conversation from the server and to check the ignore
		// flag.
		final int botId = server.findUserByName(BOT).getId();
		// The message is sent before the game opens, so it is still unread there.
		server.botSendMessage(BOT, user.getId(), "Hi there");

		GameActivity game = openGame(app);
		// An unread message swaps the chat action's icon away from plain ic_chat.
		assertTrue(chatIcon(game) != R.drawable.ic_chat); // the badge
		final ChatActivity chat = openChat(app, game);
		waitForRow(chat, "Hi there");
		// Opening the chat marks the opponent's messages read.
		assertEquals(0, game.getKnownOpponents().getUnreadMessageCount(opponentOf(game)));

		chat.edtMessage.setText("Hello bot");
		chat.tvSend.performClick();
		waitForRow(chat, "Hello bot");
		// Index 1: the reply comes second, after the bot's first message.
		assertEquals("Hello bot", server.getMessages(user.getId(), botId).get(1).getAsJsonObject().get("text").getAsString());

		// This message goes to the server only, with no push. Only the screen's polling can bring
		// it, hence the 30-second wait.
		server.botSendMessage(BOT, user.getId(), "Ready for round two?");
		app.waitFor("the poll", 30, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowTexts(chat).contains("Ready for round two?");
			}
		});

		chat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		app.waitForActivity(GameActivity.class, 5);
		assertEquals(R.drawable.ic_chat, chatIcon(game));
	}

	static int chatIcon(GameActivity game) {
		// The icon's shadow tells which drawable resource it was loaded from.
		return shadowOf(shadowOf(game).getOptionsMenu().findItem(R.id.action_chat).getIcon()).getCreatedFromResId();
	}

	@Test
	public void aMessagePushAboutTheOpponentReloadsTheChat() throws Exception {
		ServerUser user = signedInUser("ChatFan");
		gameWithBot(user, BOT);
		ChatActivity chat = openChat(app, openGame(app));

		server.botSendMessage(BOT, user.getId(), "Your turn!");
		// The server already holds the message, and the push names the bot as opponent, so the
		// chat reloads.
		PushTest.deliverPush("new_message", "TurtleTom: Your turn!", server.findUserByName(BOT).getId());
		waitForRow(chat, "Your turn!");
	}

	@Test
	public void aBlankMessageIsNotSent() throws Exception {
		ServerUser user = signedInUser("ChatFan");
		gameWithBot(user, BOT);
		ChatActivity chat = openChat(app, openGame(app));

		// A message of spaces only.
		chat.edtMessage.setText("   ");
		chat.tvSend.performClick();
		// There is no event to wait for, so the looper is settled for 1.5 seconds. A send, if one
		// started, would finish in that time.
		for (long until = System.currentTimeMillis() + 1500; System.currentTimeMillis() < until; Thread.sleep(20)) {
			app.settle();
		}

		// a sent blank message would come back as the server's error in a dialog
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The field keeps its text, so the blank input was not treated as sent.
		assertEquals("   ", chat.edtMessage.getText().toString());
	}

	@Test
	public void blockingTurnsTheIconToReportedAndUnblockingBack() throws Exception {
		final ServerUser user = signedInUser("ChatFan");
		gameWithBot(user, BOT);
		final int botId = server.findUserByName(BOT).getId();
		ChatActivity chat = openChat(app, openGame(app));

		// The report item opens a dialog offering "Block and report" or, once blocked, "Unblock".
		chat.onOptionsItemSelected(shadowOf(chat).getOptionsMenu().findItem(R.id.action_report));
		AppDriver.click(ShadowDialog.getLatestDialog(), "Block and report");
		// A final copy for the anonymous callables below.
		final ChatActivity shown = chat;
		app.waitFor("the reported icon", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reportIcon(shown) == R.drawable.ic_reported;
			}
		});
		// The block is kept on the server as the user's ignore flag for the bot.
		assertTrue(user.isChatIgnored(botId));

		chat.onOptionsItemSelected(shadowOf(chat).getOptionsMenu().findItem(R.id.action_report));
		AppDriver.click(ShadowDialog.getLatestDialog(), "Unblock");
		app.waitFor("the report icon", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reportIcon(shown) == R.drawable.ic_report;
			}
		});
		assertFalse(user.isChatIgnored(botId));
	}

	@Test
	public void aLeftChatEndsItsPollingThread() throws Exception {
		ServerUser user = signedInUser("ChatFan");
		gameWithBot(user, BOT);
		GameActivity game = openGame(app);
		// Threads present before the chat opens are left out, so only the chat's own pollers are
		// tracked.
		final Set<Thread> before = pollingThreads();
		ChatActivity chat = openChat(app, game);
		final Set<Thread> chats = new HashSet<>();
		app.waitFor("the chat's polling thread", 5, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Threads are gathered across polls; those seen before the chat are removed, so
				// the set holds only new ones.
				chats.addAll(pollingThreads());
				chats.removeAll(before);
				return !chats.isEmpty();
			}
		});

		chat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		app.waitForActivity(GameActivity.class, 5);
		// Every thread found for the chat must stop after the chat is left.
		app.waitFor("the polling thread's end", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Thread t : chats) {
					if (t.isAlive()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The threads that wait for a scheduled task, as the chat's poller does. */
	static Set<Thread> pollingThreads() {
		Set<Thread> threads = new HashSet<>();
		// A thread counts if any frame of its stack is in the scheduled executor's delayed work
		// queue, where an idle worker waits. The set keeps each thread once.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}

	static int reportIcon(ChatActivity chat) {
		return shadowOf(shadowOf(chat).getOptionsMenu().findItem(R.id.action_report).getIcon()).getCreatedFromResId();
	}

	static Opponent opponentOf(GameActivity game) {
		// The game the screen shows travels in its intent's "game" extra.
		return ((Game) game.getIntent().getParcelableExtra("game")).getOpponent();
	}

	/** Launches the app and opens the first game of the list. */
	static GameActivity openGame(final AppDriver app) {
		app.launch();
		final MainActivity main = app.waitForActivity(MainActivity.class, 15);
		app.waitFor("a game row", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Not every row is a game, so the list is polled until a Game row appears.
				return gameRow(main.lvList) >= 0;
			}
		});
		int row = gameRow(main.lvList);
		// The row's index serves as both position and id.
		main.lvList.performItemClick(main.lvList.getChildAt(row), row, row);
		return app.waitForActivity(GameActivity.class, 10);
	}

	static int gameRow(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Game) {
				return i;
			}
		}
		return -1;
	}

	static ChatActivity openChat(AppDriver app, GameActivity game) {
		Menu menu = shadowOf(game).getOptionsMenu();
		game.onOptionsItemSelected(menu.findItem(R.id.action_chat));
		return app.waitForActivity(ChatActivity.class, 10);
	}

	void waitForRow(final ChatActivity chat, final String text) {
		app.waitFor(text, 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowTexts(chat).contains(text);
			}
		});
	}

	static List<String> rowTexts(ChatActivity chat) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < chat.lvMessages.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so rows off screen are read
			// too.
			View row = chat.lvMessages.getAdapter().getView(i, null, chat.lvMessages);
			texts.add(((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
		}
		return texts;
	}
}
