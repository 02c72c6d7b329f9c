/*
 * Drives MainActivity, the game list, against the AppTest server: each test signs a user in,
 * builds its games by posting to the server's HTTP endpoints, launches the app and checks the list
 * through its adapter. launchWithGamesOfEachKind and play produce the game states: play answers
 * rounds through /game/round/start and /game/round/end until its turns run out or the game stops
 * being playable. The helpers rows, positionOf and rowView build each row view fresh from the
 * adapter instead of reading laid-out children, so rows scrolled off screen are seen too. The
 * fields me, quizBotGame and turtleGames are filled during a test's setup and read by that same
 * test's assertions. Three tests build photon widgets directly, without the server.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltatia.photon.ui.widget.AutofitFontTextView;
import com.raltatia.photon.ui.widget.TouchStateImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.ui.drawable.DefaultUserImageDrawable;
import de.brirera.truefalsequiz.ui.drawable.RoundBitmapDrawable;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J1 with a secret, J7 the game list, J8 game requests, J19 the history against one opponent; photon widgets. */
public class MainActivityTest extends AppTest {

	/**
	 * me is the signed-in user of the running test; quizBotGame is the random game as returned
	 * after Alice's turn.
	 */
	private ServerUser me;
	private JsonObject quizBotGame;
	/**
	 * Ids of the two finished games against TurtleTom, in the order they were created.
	 */
	private final List<String> turtleGames = new ArrayList<>();

	@Test
	public void withASecretTheStartPrefetchesTheGameListAndOpensIt() throws Exception {
		me = signedInUser("Alice");
		post(me, "/game/create/random");

		app.launch();
		MainActivity main = app.waitForActivity(MainActivity.class, 15);

		// the list came from the splash's prefetch: the list started no load of its own
		assertNull(main.getSupportLoaderManager().getLoader(1));
		// The warmed cache no longer holds a game list result, so the prefetched result has been
		// taken out.
		assertFalse(application().getWarmedCache().hasGameListResult());
		// List.toString joins with ", ": the "Your turn" header, then the QuizBot row with its
		// name, a line break, its status and 0 : 0, since no round has been played yet.
		assertEquals("[Your turn, QuizBot\nYour turn! 0 : 0]", rows(main).toString());
	}

	@Test
	public void theListShowsEachGameInItsSectionAndAPullReloadsIt() throws Exception {
		MainActivity main = launchWithGamesOfEachKind();

		// Alice played round 1 against QuizBot (3 right), QuizBot rounds 1 and 2: its points count
		// for the rounds she played
		int quizBotPoints = quizBotGame.getAsJsonArray("quizRounds").get(0).toString().split("\"opponentAnswer\":0").length - 1;
		// Expected order: "Your turn" header, QuizBot row, "Their turn" header, Bob row (not
		// accepted yet), "Finished games" header, and one duel row for TurtleTom covering both of
		// his games.
		assertEquals("[Your turn, QuizBot\nYour turn! 3 : " + quizBotPoints + ", Their turn, Bob\nHas not accepted yet, Finished games, TurtleTom]",
				rows(main).toString());
		assertTrue(AppDriver.visibleTexts(main).contains(String.valueOf(server.getUser(me.getId()).getScore())));
		JsonObject duel = server.getGameList(me.getId()).getAsJsonArray("duels").get(0).getAsJsonObject();
		// The duel's score is drawn by the row's right compound drawable, not written in its text,
		// so arrowText reads it there; JsonElement.toString prints the numbers bare.
		assertEquals(duel.get("userWins") + " : " + duel.get("opponentWins"), arrowText(main, "TurtleTom"));
		// the unread message from QuizBot badges its picture, Bob's has none
		assertEquals("BadgeLayerDrawable", rowView(main, "QuizBot").getCompoundDrawables()[0].getClass().getSimpleName());
		assertFalse(rowView(main, "Bob").getCompoundDrawables()[0].getClass().getSimpleName().startsWith("Badge"));

		// a game started on another device shows after a pull
		post(me, "/game/create", "opponent", String.valueOf(server.findUserByName(StandInServer.PLAIN_BOT).getId()));
		pull(main.ptrlWrapper);
		waitForRow(main, "TurtleTom\nYour turn! 0 : 0");
		// Once the new row is shown, the pull's spinner must be off again.
		assertFalse(main.ptrlWrapper.isRefreshing());
	}

	@Test
	public void aDeclinedRequestGoesAndTheNextAcceptedOneOpensItsGame() throws Exception {
		me = signedInUser("Alice");
		// The second challenge is the newer one, so its dialog is expected first.
		long first = server.botChallenge(StandInServer.FACEBOOK_BOT_1, me.getId());
		long second = server.botChallenge(StandInServer.FACEBOOK_BOT_2, me.getId());
		app.launch();
		app.waitForActivity(MainActivity.class, 15);

		// the newest request comes first
		AppDriver.click(app.waitForDialog(StandInServer.FACEBOOK_BOT_2), "Decline");
		app.waitForDialog(StandInServer.FACEBOOK_BOT_1);
		// JsonElement.toString keeps a string's quotes, hence the quoted "cancelled".
		assertEquals("\"cancelled\"", server.getGame(second, me.getId()).get("userResult").toString());

		// The latest dialog is now the one for the first challenge.
		AppDriver.click(ShadowDialog.getLatestDialog(), "Play");
		// the game opens and starts the round that is the user's turn
		QuizActivity quiz = app.waitForActivity(QuizActivity.class, 15);
		// The quiz screen must show the text of the first question of round 0 of the accepted
		// game.
		String question = server.getGame(first, me.getId()).getAsJsonArray("quizRounds").get(0).getAsJsonObject()
				.getAsJsonArray("questions").get(0).getAsJsonObject().get("text").getAsString();
		assertTrue(AppDriver.visibleTexts(quiz).contains(question));
		// Both requests have been handled, one declined and one accepted, so none is left on the
		// server.
		assertEquals(0, server.getGameList(me.getId()).getAsJsonArray("requests").size());
	}

	@Test
	public void aDuelRowOpensTheHistoryAndTheListReloadsOnReturn() throws Exception {
		final MainActivity main = launchWithGamesOfEachKind();
		ListView list = main.lvList;
		int position = positionOf(main, "TurtleTom");
		// The row view is built fresh for the position, and the adapter's own item id is passed
		// along with it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));

		final DuelActivity duel = app.waitForActivity(DuelActivity.class, 15);
		app.waitFor("the past games", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gameIds(duel).size() == 2;
			}
		});
		// Newest first: the game created second (index 1) is listed before the first one.
		assertEquals("[" + turtleGames.get(1) + ", " + turtleGames.get(0) + "]", gameIds(duel).toString());
		JsonObject result = server.getGameList(me.getId()).getAsJsonArray("duels").get(0).getAsJsonObject();
		assertTrue(AppDriver.visibleTexts(duel).contains(result.get("userWins") + " : " + result.get("opponentWins")));

		// back on the list, games changed meanwhile show
		post(me, "/game/create", "opponent", String.valueOf(server.findUserByName("Bob").getId()));
		duel.finish();
		app.waitForActivity(MainActivity.class, 15);
		// Bob already has a game that is waiting for him; this row is the new one, where it is
		// Alice's turn.
		waitForRow(main, "Bob\nYour turn! 0 : 0");
	}

	@Test
	public void aDragStartingOnTheNewGameButtonScrollsTheList() throws Exception {
		me = signedInUser("Alice");
		// Eight games make the list longer than the screen, so it is able to scroll.
		for (int i = 0; i < 8; i++) {
			post(me, "/game/create/random");
		}
		ListView list = openMain().lvList;
		View button = list.getChildAt(0); // "Start a new game"
		int x = button.getWidth() / 2;
		// The touch starts at the middle of the first child, the "Start a new game" button.
		int y = button.getTop() + button.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 20 px each lift the finger 200 px upward over 200 ms; the release follows
		// at 220 ms.
		for (int dy = 20; dy <= 200; dy += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 200, 0));
		// Either the button has moved above the list's top or the first visible position has
		// advanced; either way the list scrolled.
		assertTrue(button.getTop() < 0 || list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void aListThatFailsToLoadShowsTheServersMessage() {
		// The server does not know this secret, so the list load is refused.
		application().getSecretStorage().setSecret("UNKNOWNSECRET123");

		app.launch();
		final MainActivity main = app.waitForActivity(MainActivity.class, 15);
		// The dialog carries the server's message word for word.
		app.waitForDialog("Access forbidden: this token is not known.");
		assertFalse(main.ptrlWrapper.isRefreshing());
	}

	/** The photon image view takes a colour (not a bitmap) from its layout as its image. */
	@Test
	public void aTouchStateImageViewTakesAColourFromItsLayout() {
		TouchStateImageView view = new TouchStateImageView(application(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@android:color/black").build());

		assertTrue(view.getDrawable() instanceof ColorDrawable);
	}

	/** A disabled photon image view shows its disabled tint, not the untinted image. */
	@Test
	public void aDisabledTouchStateImageViewShowsItsDisabledTint() {
		TouchStateImageView view = new TouchStateImageView(application());
		// A 4×4 bitmap with the default pressed and disabled tints.
		view.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
				TouchStateImageView.DEFAULT_PRESSED, TouchStateImageView.DEFAULT_DISABLED);
		// getCurrent returns the drawable chosen for the view's present state, here the enabled
		// one.
		Drawable untinted = view.getDrawable().getCurrent();

		view.setEnabled(false);

		// assertNotSame compares identity: the disabled state must pick a different drawable
		// object.
		assertNotSame(untinted, view.getDrawable().getCurrent());
	}

	/** With room to spare the autofit text view enlarges its text beyond the initial size. */
	@Test
	public void anAutofitTextViewWithRoomToSpareEnlargesItsText() {
		AutofitFontTextView view = new AutofitFontTextView(application(), (String) null);
		view.setText("Hi");
		float initial = view.getTextSize();

		// Exactly 1000×1000 px leaves a two-letter text plenty of room to grow.
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));

		assertTrue(view.getTextSize() > initial);
	}

	@Test
	public void aReusedRowKeepsThePictureOfItsNewUser() throws Exception {
		me = signedInUser("Alice");
		// Alice plays up to nine turns against TurtleTom and then finishes the game, which gives a
		// duel row.
		post(me, "/game/finish", "game", play(post(me, "/game/create", "opponent",
				String.valueOf(server.findUserByName(StandInServer.PLAIN_BOT).getId())).getAsJsonObject("game"), 9).get("id").getAsString());
		// Eight more games against new users, Player0 to Player7, fill the list.
		for (int i = 0; i < 8; i++) { // games enough to push the duel with TurtleTom (and his picture) off the screen
			post(me, "/game/create", "opponent", String.valueOf(server.createUser("Player" + i).getId()));
		}
		app.launch();
		final MainActivity main = app.waitForActivity(MainActivity.class, 15);

		final ListView list = main.lvList;
		final int turtle = positionOf(main, StandInServer.PLAIN_BOT);
		// Building the row with no view to reuse starts loading TurtleTom's picture into it.
		TextView row = (TextView) list.getAdapter().getView(turtle, null, list); // TurtleTom's picture is on its way
		// Passing that same row as convertView rebinds it to Player0 while the picture is still
		// loading.
		list.getAdapter().getView(positionOf(main, "Player0"), row, list); // as a fast scroll reuses the row
		// A freshly built TurtleTom row holding a RoundBitmapDrawable shows that the picture has
		// arrived.
		app.waitFor("TurtleTom's picture", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) list.getAdapter().getView(turtle, null, list)).getCompoundDrawables()[0] instanceof RoundBitmapDrawable;
			}
		});
		// Two settle calls let pending callbacks run; the reused row must still show Player0's
		// default image, not TurtleTom's picture.
		app.settle();
		app.settle();
		assertTrue(row.getCompoundDrawables()[0] instanceof DefaultUserImageDrawable);
	}

	/**
	 * Alice has a game against QuizBot where it is her turn again (QuizBot sent her a message), a game
	 * waiting for Bob, two finished games against TurtleTom: all made through the server's HTTP API
	 * as her app would.
	 */
	private MainActivity launchWithGamesOfEachKind() throws Exception {
		me = signedInUser("Alice");
		ServerUser bob = server.createUser("Bob");
		String turtle = String.valueOf(server.findUserByName(StandInServer.PLAIN_BOT).getId());
		// Each game against TurtleTom is played up to nine turns, then finished, so both end up
		// under finished games.
		for (int i = 0; i < 2; i++) {
			turtleGames.add(play(post(me, "/game/create", "opponent", turtle).getAsJsonObject("game"), 9).get("id").getAsString());
			post(me, "/game/finish", "game", turtleGames.get(i));
		}
		// One turn against Bob leaves that game waiting for his acceptance.
		play(post(me, "/game/create", "opponent", String.valueOf(bob.getId())).getAsJsonObject("game"), 1);
		// One turn in the random game; the returned JSON is kept for the points check.
		quizBotGame = play(post(me, "/game/create/random").getAsJsonObject("game"), 1);
		// QuizBot's message makes its row carry the unread badge.
		server.botSendMessage(StandInServer.RANDOM_BOT, me.getId(), "Hi!");
		app.launch();
		return app.waitForActivity(MainActivity.class, 15);
	}

	/** Plays up to {@code turns} of Alice's turns (all answers right) while it is hers; returns the game. */
	private JsonObject play(JsonObject game, int turns) throws Exception {
		String id = game.get("id").getAsString();
		String[] categories = {"nature", "geo", "internet", "sport", "games"};
		// The loop also stops as soon as the game's state is no longer "playable".
		for (int turn = 0; turn < turns && "playable".equals(game.get("state").getAsString()); turn++) {
			JsonArray quiz = game.getAsJsonArray("quizRounds");
			// The latest round is the fact round if there is one, otherwise the last quiz round,
			// or null for a new game.
			JsonObject last = game.has("factRound") ? game.getAsJsonObject("factRound")
					: quiz.size() > 0 ? quiz.get(quiz.size() - 1).getAsJsonObject() : null;
			// Example: a new game has no rounds, so last is null and round is 0 + 0 + 1 = 1; with
			// one quiz round that Alice has not answered yet, round stays 1 and she answers it.
			int round = quiz.size() + (game.has("factRound") ? 1 : 0);
			// An answer on the first item means Alice has played that round, so she starts the
			// next one.
			if (last == null || items(last).get(0).getAsJsonObject().has("userAnswer")) {
				round++;
			}
			String category = ""; // a quiz round's first category not played yet in this game
			for (String c : categories) {
				// Once a category is chosen it is kept; a category counts as played when its
				// quoted name appears in the quiz rounds' JSON; from round 5 on none is chosen.
				category = round < 5 && category.isEmpty() && !quiz.toString().contains("\"" + c + "\"") ? c : category;
			}
			JsonObject started = post(me, "/game/round/start", "game", id, "round", "" + round, "category", category);
			// The start response holds either a quizRound or a factRound.
			JsonArray items = items(started.has("quizRound") ? started.getAsJsonObject("quizRound") : started.getAsJsonObject("factRound"));
			List<String> params = new ArrayList<>();
			params.add("game");
			params.add(id);
			params.add("round");
			params.add("" + round);
			for (int i = 0; i < items.size(); i++) {
				params.add("answers[" + items.get(i).getAsJsonObject().get("id").getAsString() + "]");
				// Every item gets "0" in rounds below 5 and "1" from round 5 on.
				params.add(round < 5 ? "0" : "1");
			}
			// The game returned by the end call becomes the state that the next pass reads.
			game = post(me, "/game/round/end", params.toArray(new String[0])).getAsJsonObject("game");
		}
		return game;
	}

	private static JsonArray items(JsonObject round) {
		// Quiz rounds list "questions", fact rounds list "facts".
		return round.has("questions") ? round.getAsJsonArray("questions") : round.getAsJsonArray("facts");
	}

	/** The texts of the list's section headers and game and duel rows, in order. */
	private static List<String> rows(MainActivity main) {
		List<String> rows = new ArrayList<>();
		ListView list = main.lvList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			View view = list.getAdapter().getView(i, null, list);
			// Game and duel rows are TextViews whose whole text is taken; other items count only
			// if their view has a tvTitle (the section headers), and the rest, such as the new
			// game button, are skipped.
			if (item instanceof Game || item instanceof Duel) {
				rows.add(((TextView) view).getText().toString());
			} else if (view.findViewById(de.brirera.truefalsequiz.R.id.tvTitle) != null) {
				rows.add(((TextView) view.findViewById(de.brirera.truefalsequiz.R.id.tvTitle)).getText().toString());
			}
		}
		return rows;
	}

	private static int positionOf(MainActivity main, String text) {
		for (int i = 0; i < main.lvList.getAdapter().getCount(); i++) {
			View view = main.lvList.getAdapter().getView(i, null, main.lvList);
			// The first row whose text starts with the given text wins.
			if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
				return i;
			}
		}
		// The failure message lists all rows, so a missing row can be seen directly.
		throw new AssertionError(text + " not in " + rows(main));
	}

	private static TextView rowView(MainActivity main, String text) {
		return (TextView) main.lvList.getAdapter().getView(positionOf(main, text), null, main.lvList);
	}

	private static String arrowText(MainActivity main, String text) throws Exception {
		// Index 2 of the compound drawables is the right one.
		Object arrow = rowView(main, text).getCompoundDrawables()[2];
		// getDeclaredField looks only at the drawable's own class, not its superclasses, and
		// throws if that class declares no "text" field.
		java.lang.reflect.Field field = arrow.getClass().getDeclaredField("text");
		field.setAccessible(true);
		return String.valueOf(field.get(arrow));
	}

	private void waitForRow(final MainActivity main, final String row) {
		app.waitFor(row, 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(main).contains(row);
			}
		});
	}

	private static List<Long> gameIds(DuelActivity duel) {
		// The duel's list is the first child of the activity's content view.
		ListView list = (ListView) ((ViewGroup) duel.findViewById(android.R.id.content)).getChildAt(0);
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only Game items are collected; any other items of the adapter are skipped.
			if (list.getAdapter().getItem(i) instanceof Game) {
				ids.add(((Game) list.getAdapter().getItem(i)).getId());
			}
		}
		return ids;
	}

	/**
	 * Drags the layout's list down by a finger, as a user pulls to refresh; then ends the spinner's
	 * animation as drawing would (Robolectric does not draw), which starts the refresh.
	 */
	private void pull(ViewGroup layout) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The finger lands at (100, 20) and moves down in 20 px steps to 620 px, 600 px in total.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 620; y += 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 640, MotionEvent.ACTION_UP, 100, 620, 0));
		// The layout must report a refresh in progress before the animation is ended by hand.
		assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
		// onAnimationEnd is not public, so it is looked up on View and made accessible.
		java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Every child except the ListView is taken for the spinner.
			if (!(layout.getChildAt(i) instanceof ListView)) {
				animationEnd.invoke(layout.getChildAt(i)); // the spinner
			}
		}
	}
}
