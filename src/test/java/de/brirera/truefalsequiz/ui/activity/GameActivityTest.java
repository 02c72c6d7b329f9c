/*
 * Drives the game screen and the screens around it against the server's bots. The main test plays
 * a whole random game through the UI, choosing categories and answering quiz questions and facts.
 * After each round it compares the points on screen with those the server holds. Other tests set
 * the game up over the server's API (post, playRound), launch, and tap the game's row with
 * openGame. waitForNew keeps the last quiz or fact screen in previous, so each wait needs a new
 * instance. Later tests check single widgets, drawables and the question table directly, without a
 * screen.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;
import com.raltatia.photon.audio.music.MusicFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.HeardSounds;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Question;
import de.brirera.truefalsequiz.storage.GameDatabaseAdapter;
import de.brirera.truefalsequiz.storage.sqlite.QuestionRow;
import de.brirera.truefalsequiz.storage.sqlite.QuestionTable;
import de.brirera.truefalsequiz.ui.drawable.IconsFadingOverlayDrawable;
import de.brirera.truefalsequiz.ui.drawable.StupidHexagonDrawable;
import de.brirera.truefalsequiz.ui.widget.HexCategoryContainer;
import de.brirera.truefalsequiz.ui.widget.QuizRoundView;
import de.brirera.truefalsequiz.ui.widget.TimerView;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J13–J18: a game from the list or a new random game, played to its end against the bot, and given up. */
public class GameActivityTest extends AppTest {

	/**
	 * Indexed by round minus one. The fifth is the fact round's view.
	 */
	private static final int[] ROUND_VIEWS = {R.id.qrvRound1, R.id.qrvRound2, R.id.qrvRound3, R.id.qrvRound4, R.id.frvRound5};

	@Test
	public void aNewRandomGameIsPlayedToItsEndAgainstTheBot() {
		final ServerUser me = signedInUser("Player1");
		app.launch();
		ListView games = (ListView) app.waitForActivity(MainActivity.class, 15).findViewById(R.id.lvList);
		// Row 0 of the game list is the new-game row, clicked through its rendered view.
		games.getAdapter().getView(0, null, games).performClick(); // "Start a new game"
		AppDriver.clickRow((ListView) app.waitForActivity(NewGameActivity.class, 5).findViewById(R.id.lvContent), "Random opponent");

		for (int round = 1; round <= 5; round++) {
			if (round < 5 && round % 2 == 1) { // the player opens rounds 1 and 3 and chooses their category
				chooseCategory();
			}
			// Rounds 1 to 4 have 3 questions and round 5 has 6 facts. With question%2 the answers
			// come out as: round 1 is 0, 1, -1; rounds 2 to 4 are 0, 1, 0; the facts are 0, 1, 0,
			// 1, 0, -1.
			for (int question = 0; question < (round < 5 ? 3 : 6); question++) {
				// right, wrong, and in round 1 the last question is left to time out
				int answer = question == 2 && round == 1 || question == 5 ? -1 : question % 2;
				if (round < 5) {
					// The server's record of this question is read after answering, to compare
					// with what the screen showed.
					boolean opponentShown = answerQuestion(answer);
					JsonElement opponent = gameOnServer(me).getAsJsonArray("quizRounds").get(round - 1).getAsJsonObject()
							.getAsJsonArray("questions").get(question).getAsJsonObject().get("opponentAnswer");
					// the opponent's answer is shown when the opponent answered before (rounds 2 and 4)
					assertEquals(opponent != null && opponent.getAsInt() >= 0, opponentShown);
				} else {
					answerFact(answer);
				}
			}
			final GameActivity game = waitForGameSkippingTheRatingPrompt();
			JsonObject served = gameOnServer(me);
			// The server's points for rounds 1 to round and the total, in the format that
			// pointsShown builds from the screen.
			final String expected = pointsOnServer(served, round);
			final int rounds = round;
			// The points appear after the screen, so they are polled.
			app.waitFor("the points " + expected, 10, new Callable<Boolean>() {
				public Boolean call() {
					return expected.equals(pointsShown(game, rounds));
				}
			});
			assertEquals(round < 5 ? "Play" : "See result", text(game.getWindow().getDecorView(), R.id.btnPlay));
			if (round == 1) { // the question left to time out counts as answer -1
				assertEquals(-1, served.getAsJsonArray("quizRounds").get(0).getAsJsonObject().getAsJsonArray("questions")
						.get(2).getAsJsonObject().get("userAnswer").getAsInt());
			}
			// After round 5 this click opens the result instead of another round.
			game.findViewById(R.id.btnPlay).performClick();
		}
		long gameId = gameOnServer(me).get("id").getAsLong();
		// With all rounds played, the server has the game as "finishable".
		assertEquals("finishable", gameOnServer(me).get("state").getAsString());

		app.waitForActivity(ResultActivity.class, 10);
		final int newScore = server.getUser(me.getId()).getScore();
		assertTrue(newScore > 1000); // the game's points (and a bonus if won) were added
		waitForText(R.id.tvElo, String.valueOf(newScore));
		// A tap on the animation leaves the result screen.
		app.current().findViewById(R.id.rlAnimationContainer).performClick();

		app.waitForActivity(MainActivity.class, 10);
		JsonObject list = server.getGameList(me.getId());
		// The finished game has left the open games and counts in the duel with the random bot.
		assertEquals(0, list.getAsJsonArray("games").size());
		JsonObject duel = list.getAsJsonArray("duels").get(0).getAsJsonObject();
		assertEquals(StandInServer.RANDOM_BOT, duel.getAsJsonObject("opponent").get("username").getAsString());
		String result = server.getGame(gameId, me.getId()).get("userResult").getAsString();
		// The duel's wins follow the game's result on the server.
		assertEquals("won".equals(result) ? 1 : 0, duel.get("userWins").getAsInt());
		assertEquals("lost".equals(result) ? 1 : 0, duel.get("opponentWins").getAsInt());
		assertTrue(texts().contains(StandInServer.RANDOM_BOT)); // the duel row of the game list
		assertEquals(String.valueOf(newScore), text(app.current().getWindow().getDecorView(), R.id.tvElo));
	}

	@Test
	public void aTappedQuestionShowsItsDetails() throws Exception {
		ServerUser me = signedInUser("Player1");
		// The game is made over the API, so the app finds it already in the list.
		long game = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		// Round 1 in sport: the right answer, answer index 2, and a timeout.
		JsonArray questions = playRound(me, game, 1, "sport", 0, 2, -1);
		app.launch();
		openGame(game);
		final View round1 = app.current().findViewById(R.id.qrvRound1);
		app.waitFor("round 1's points", 10, new Callable<Boolean>() {
			public Boolean call() {
				// One right answer makes round 1 show "1".
				return text(round1, R.id.tvScoreLeft).equals("1");
			}
		});

		((ViewGroup) round1.findViewById(R.id.vgContainerLeft)).getChildAt(1).performClick();

		// The tapped child at index 1 stands for the second question, answered with index 2.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		JsonObject question = questions.get(1).getAsJsonObject();
		JsonArray answers = question.getAsJsonArray("answers");
		assertEquals(question.get("text").getAsString(), text(dialog.getWindow().getDecorView(), R.id.tvQuestion));
		assertEquals("Player1: " + answers.get(2).getAsString(), text(dialog.getWindow().getDecorView(), R.id.tvUserAnswer));
		// The right answer is the first in the question's answer list.
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.tvCorrectAnswer).endsWith(" " + answers.get(0).getAsString()));
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.tvOpponentAnswer).startsWith(StandInServer.RANDOM_BOT + ": "));
	}

	@Test
	public void theMainButtonFollowsTheGame() throws Exception {
		ServerUser me = signedInUser("Player1");
		server.createUser("Rival");
		// This game gets a round, is aborted and finished, and ends as a finished game against the
		// bot.
		long lost = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		playRound(me, lost, 1, "sport", 0, 0, 0);
		post(me, "/game/abort", "game", "" + lost);
		post(me, "/game/finish", "game", "" + lost);
		// A game against Rival, a user who never plays, so it waits on Rival after round 1.
		long waiting = post(me, "/game/create/username", "username", "Rival").getAsJsonObject("game").get("id").getAsLong();
		playRound(me, waiting, 1, "music", 0, 0, 0);
		app.launch();

		openGame(waiting); // waiting for Rival, no game to play: a new one
		waitForText(R.id.btnPlay, "New game");
		app.current().findViewById(R.id.btnPlay).performClick();
		// Home leads back from the new-game screen and then from the game screen to the list.
		app.waitForActivity(NewGameActivity.class, 10).onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		app.waitForActivity(GameActivity.class, 10).onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		ListView list = (ListView) app.waitForActivity(MainActivity.class, 10).findViewById(R.id.lvList);
		// The duel row opens DuelActivity, which openGame then searches for the finished game.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Duel) {
				list.performItemClick(null, i, i);
			}
		}
		app.waitForActivity(DuelActivity.class, 10);
		openGame(lost); // the finished game against the bot: a rematch
		waitForText(R.id.btnPlay, "Rematch");
		app.current().findViewById(R.id.btnPlay).performClick();
		// A rematch is a new game on the server, making two open games with the one waiting on
		// Rival.
		app.waitFor("the rematch", 10, new Callable<Boolean>() {
			public Boolean call() {
				return server.getGameList(server.findUserByName("Player1").getId()).getAsJsonArray("games").size() == 2;
			}
		});
		waitForText(R.id.btnPlay, "Play");
		app.current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		app.waitForActivity(MainActivity.class, 10);

		openGame(waiting); // still waiting, but the rematch can be played next
		waitForText(R.id.btnPlay, "Next game");
		final Activity waitingScreen = app.current();
		waitingScreen.findViewById(R.id.btnPlay).performClick();
		app.waitFor("the next game", 10, new Callable<Boolean>() {
			public Boolean call() {
				// A different GameActivity instance than the waiting game's.
				return app.current() instanceof GameActivity && app.current() != waitingScreen;
			}
		});
		waitForText(R.id.btnPlay, "Play");
		// The next game shown is the rematch against the random bot.
		assertTrue(texts().contains(StandInServer.RANDOM_BOT));
	}

	@Test
	public void aGameIsGivenUp() throws Exception {
		ServerUser me = signedInUser("Player1");
		// One game with nothing played and one with a round, so the two ways of giving up can be
		// compared.
		long fresh = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		long played = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		playRound(me, played, 1, "sport", 0, 0, 0);
		app.launch();

		openGame(fresh); // nothing played yet: cancelled, back to the list at once
		deleteAndConfirm();
		app.waitForActivity(MainActivity.class, 10);
		// A game with nothing played is cancelled and finished on the server.
		assertEquals("cancelled", server.getGame(fresh, me.getId()).get("userResult").getAsString());
		assertEquals("finished", server.getGame(fresh, me.getId()).get("state").getAsString());

		openGame(played); // given up after a round: the result screen finishes it with the penalty
		deleteAndConfirm();
		app.waitForActivity(ResultActivity.class, 10);
		// 995 is the score after the give-up penalty, on the result screen and on the server.
		waitForText(R.id.tvElo, "995");
		app.current().findViewById(R.id.rlAnimationContainer).performClick();
		app.waitForActivity(MainActivity.class, 10);
		assertEquals("aborted", server.getGame(played, me.getId()).get("userResult").getAsString());
		assertEquals("finished", server.getGame(played, me.getId()).get("state").getAsString());
		assertEquals(995, server.getUser(me.getId()).getScore());
		// Both games have left the open list.
		assertEquals(0, server.getGameList(me.getId()).getAsJsonArray("games").size());
	}

	@Test
	public void aRoundEndTheServerRefusesAsInvalidLeadsToTheGameList() throws Exception {
		ServerUser me = signedInUser("Player1");
		ServerUser rival = server.createUser("Rival");
		long game = post(me, "/game/create/username", "username", "Rival").getAsJsonObject("game").get("id").getAsLong();
		app.launch();
		openGame(game);
		app.current().findViewById(R.id.btnPlay).performClick();
		chooseCategory();
		answerQuestion(0);
		answerQuestion(0);
		// The abort is sent over the API while the quiz screen is open; the app does not hear of
		// it.
		post(rival, "/game/abort", "game", "" + game); // meanwhile the rival cancels the game
		answerQuestion(0);

		// The third answer ends the round. The server refuses it, and the app goes back to the
		// list.
		app.waitForActivity(MainActivity.class, 10);
		// previous is the quiz screen of the refused round, kept by waitForNew.
		assertTrue(previous.isFinishing());
	}

	@Test
	public void aRoundLeftHalfwayIsEndedWhenTheAppStartsAgain() throws Exception {
		ServerUser me = signedInUser("Player1");
		long game = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		app.launch();
		openGame(game);
		app.current().findViewById(R.id.btnPlay).performClick();
		chooseCategory();
		answerQuestion(0);
		waitForNew(QuizActivity.class); // the second question is up when the app is left

		// Launching again while the round's second question is still on screen.
		app.launch();
		app.waitForActivity(MainActivity.class, 15);
		// null here waits for any dialog; its title is then checked.
		assertEquals("ROUND ENDED", text(app.waitForDialog(null).getWindow().getDecorView(), R.id.tvTitle));
		JsonArray questions = server.getGame(game, me.getId()).getAsJsonArray("quizRounds").get(0).getAsJsonObject().getAsJsonArray("questions");
		// The first question was answered with 0; the two left open are stored as -1.
		assertEquals("0 -1 -1", questions.get(0).getAsJsonObject().get("userAnswer") + " " + questions.get(1).getAsJsonObject().get("userAnswer")
				+ " " + questions.get(2).getAsJsonObject().get("userAnswer"));
	}

	@Test
	public void aTapOnPlayBeforeTheGameHasLoadedIsIgnored() throws Exception {
		ServerUser me = signedInUser("Player1");
		// The game exists on the server before the list opens.
		post(me, "/game/create/random");
		MainActivity main = openMain();
		Game game = (Game) main.lvList.getAdapter().getItem(ChatActivityTest.gameRow(main.lvList));
		// The screen is built and created outside the app driver, so it can be tapped before its
		// game has loaded.
		ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, GameActivity.obtainIntent(main, game)).create();
		final GameActivity shown = screen.get();

		shown.findViewById(R.id.btnPlay).performClick(); // the game's questions are still being looked up
		app.waitFor("the loaded game's score", 10, new Callable<Boolean>() { // the layout's button says Play before
			public Boolean call() {
				// A loaded game shows its total score, "0" for a new game.
				return "0".equals(text(shown.getWindow().getDecorView(), R.id.tvScoreSumLeft));
			}
		});
		shown.findViewById(R.id.btnPlay).performClick();
		// The next recorded start must be the category choice.
		assertEquals(ChooseCategoryActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		// The screen was built by hand, so the test destroys it.
		screen.destroy();
	}

	@Test
	public void aRotatedResultPlaysTheMusicOnce() throws Exception {
		ServerUser me = signedInUser("Player1");
		long played = post(me, "/game/create/random").getAsJsonObject("game").get("id").getAsLong();
		playRound(me, played, 1, "sport", 0, 0, 0);
		app.launch();
		openGame(played);
		deleteAndConfirm();
		// Giving up after a round leads to the result screen, which has music.
		app.waitForActivity(ResultActivity.class, 10);

		// After recreation, the music must live in exactly one fragment, not the restored one plus
		// a new one.
		assertEquals(1, musicFragments(app.recreate()));
	}

	private static int musicFragments(Activity screen) {
		int count = 0;
		// Counts the support fragments that are MusicFragment.
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			count += f instanceof MusicFragment ? 1 : 0;
		}
		return count;
	}

	@Test
	public void everyCountdownOfATimerTicksAndEndsWithTheTimesUpSound() {
		// The timer is built on its own, with no activity.
		final TimerView timer = new TimerView(application());
		// An array, so the anonymous listener can count.
		final int[] timesUp = {0};
		timer.setTimeListener(new TimerView.TimeListener() {
			public void onTimesUp() {
				timesUp[0]++;
				timer.stopCountdown(); // as the quiz and fact screens do
			}
		});
		// Two countdowns on the same timer, so the second must tick and sound too.
		for (int countdown = 1; countdown <= 2; countdown++) {
			// Played sounds are cleared, so each countdown's sounds are checked on their own.
			HeardSounds.forget();
			timer.fillUpBar();
			// A 2500 ms countdown; the wait below allows 20 seconds.
			timer.startCountdown(2500);
			final int expected = countdown;
			app.waitFor("times up " + countdown, 20, new Callable<Boolean>() {
				public Boolean call() {
					return timesUp[0] == expected;
				}
			});
			assertTrue("tick " + countdown, HeardSounds.heard(R.raw.timer_loop));
			assertTrue("times up " + countdown, HeardSounds.heard(R.raw.times_up));
		}
	}

	@Test
	public void theCategoryBackgroundAnimatesOnlyTheIconsOfItsLastBounds() {
		IconsFadingOverlayDrawable overlay = new IconsFadingOverlayDrawable(application(), Category.SPORT);
		// The start animation is asked for before the drawable has bounds.
		overlay.playStartAnimation();
		overlay.setBounds(0, 0, 320, 480);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The number of running animations once the first bounds have been laid out.
		int running = ValueAnimator.getCurrentAnimationsCount();
		// New bounds must not add animations, so those of the old bounds must not keep running
		// beside the new ones.
		overlay.setBounds(10, 10, 330, 490);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(running, ValueAnimator.getCurrentAnimationsCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy Path's offset is not Android's
	public void aCategoryHexagonIsDrawnInTheMiddleOfItsBounds() {
		StupidHexagonDrawable hexagon = new StupidHexagonDrawable(application().getResources(), Color.RED, "Sport");
		// Bounds from 50 to 250 put the middle at 150 on both axes.
		hexagon.setBounds(50, 50, 250, 250);
		final RectF drawn = new RectF();
		// The canvas records the bounds of each drawn path instead of drawing it.
		hexagon.draw(new Canvas() {
			@Override
			public void drawPath(Path path, Paint paint) {
				path.computeBounds(drawn, true);
			}
		});
		assertEquals(150f, drawn.centerX(), 1f);
		// A tolerance of 1 pixel.
		assertEquals(150f, drawn.centerY(), 1f);
	}

	@Test
	public void aRoundViewSavedBeforeItsGameLoadedIsRestored() {
		SparseArray<Parcelable> state = new SparseArray<>();
		// A view saved with no game set.
		QuizRoundView saved = new QuizRoundView(application(), null);
		saved.setId(R.id.qrvRound1);
		saved.saveHierarchyState(state);
		QuizRoundView restored = new QuizRoundView(application(), null);
		restored.setId(R.id.qrvRound1);
		restored.restoreHierarchyState(state);
		// Restoring such a state leaves the score text empty.
		assertEquals("", text(restored, R.id.tvScoreLeft));
	}

	/** The question store as the app opens it: a question stored again takes its row's place. */
	@Test
	public void aQuestionStoredAgainIsFoundWithItsNewText() {
		GameDatabaseAdapter database = new GameDatabaseAdapter(application());
		QuestionTable table = database.getTableAdapter(QuestionTable.class);
		for (String text : new String[]{"Old text", "New text"}) {
			QuestionRow row = new QuestionRow();
			// The same question id 7 is stored twice, with different texts.
			row.setQuestionId(7);
			row.setText(text);
			table.replaceOrThrow(row);
		}
		// The lookup by id finds the row stored last.
		assertEquals("New text", table.findByQuestionId(7).getText());
		database.close();
	}

	/** Taps a category when the three have flown in. */
	private void chooseCategory() {
		// The categories fly into place; they are ready when children 1 and 3 have no translation
		// left.
		final HexCategoryContainer hex = (HexCategoryContainer) app.waitForActivity(ChooseCategoryActivity.class, 10)
				.findViewById(R.id.hexCategoryContainer);
		app.waitFor("the categories", 10, new Callable<Boolean>() {
			public Boolean call() {
				return hex.getChildAt(1).getTranslationY() == 0 && hex.getChildAt(3).getTranslationX() == 0;
			}
		});
		// Child 2 is the category that gets tapped.
		hex.getChildAt(2).performClick();
	}

	/**
	 * Answers the quiz question in front: 0 the right answer, 1 a wrong one, -1 lets the time run
	 * out. Returns whether the opponent's picture was put up to show the opponent's answer.
	 */
	private boolean answerQuestion(int answer) {
		final Activity quiz = waitForNew(QuizActivity.class);
		// The fourth answer button serves as the sign that the answers are ready: clickable and
		// fully opaque.
		final Button first = (Button) quiz.findViewById(R.id.btnAnswer4);
		app.waitFor("the answers", 10, new Callable<Boolean>() {
			public Boolean call() {
				return first.isClickable() && first.getAlpha() == 1f;
			}
		});
		if (answer >= 0) {
			for (int id : new int[]{R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4}) {
				Button button = (Button) quiz.findViewById(id);
				// Each answer button is tagged with its Question.Answer. The button to press is
				// found by the answer's index, not by its position.
				if (((Question.Answer) button.getTag()).getIndex() == answer) {
					button.performClick();
				}
			}
		}
		ViewGroup window = (ViewGroup) quiz.getWindow().getDecorView();
		// If the window's topmost child is an ImageView, the opponent's picture was put over the
		// screen.
		boolean opponentShown = window.getChildAt(window.getChildCount() - 1) instanceof ImageView;
		TextView shown = (TextView) quiz.findViewById(R.id.tvQuestion);
		// The question must be laid out, visible and not empty.
		assertTrue("the question shows", shown.isShown() && shown.getHeight() > 0 && shown.getText().length() > 0);
		// 30 seconds also covers a question left to time out.
		clickNext(quiz, 30);
		return opponentShown;
	}

	/** Answers the fact in front: 0 right, 1 wrong, -1 lets the time run out. */
	private void answerFact(int answer) {
		final Activity fact = waitForNew(FactActivity.class);
		final Button yes = (Button) fact.findViewById(R.id.btnTrue);
		app.waitFor("the buttons", 10, new Callable<Boolean>() {
			public Boolean call() {
				return yes.isClickable() && yes.getAlpha() == 1f;
			}
		});
		if (answer >= 0) {
			// The fact's truth comes from the server by its text. Answer 0 presses the matching
			// button and 1 the other: if the fact is false, 0 presses btnFalse.
			boolean correct = factOnServer(((TextView) fact.findViewById(R.id.tvQuestion)).getText().toString());
			fact.findViewById(correct == (answer == 0) ? R.id.btnTrue : R.id.btnFalse).performClick();
		}
		clickNext(fact, 20);
	}

	private void clickNext(Activity screen, double seconds) {
		final Button next = (Button) screen.findViewById(R.id.btnNext);
		app.waitFor("the next button", seconds, new Callable<Boolean>() {
			public Boolean call() {
				return next.isShown() && next.isEnabled() && next.getAlpha() == 1f;
			}
		});
		// Next must lie within the window, so a user could reach it.
		assertTrue("Next lies inside the window", AppDriver.insideWindow(next));
		next.performClick();
	}

	/**
	 * The screen last returned by waitForNew.
	 */
	private Activity previous;

	private Activity waitForNew(final Class<? extends Activity> cls) {
		app.waitFor("a new " + cls.getSimpleName(), 15, new Callable<Boolean>() {
			public Boolean call() {
				// Successive questions use the same activity class, so a new one is told apart by
				// identity.
				return cls.isInstance(app.current()) && app.current() != previous;
			}
		});
		return previous = app.current();
	}

	private boolean factOnServer(String text) {
		// Player1's game's facts are searched by text; a text not found fails the test.
		for (JsonElement f : gameOnServer(server.findUserByName("Player1")).getAsJsonObject("factRound").getAsJsonArray("facts")) {
			if (f.getAsJsonObject().get("text").getAsString().equals(text)) {
				return f.getAsJsonObject().get("correct").getAsBoolean();
			}
		}
		throw new AssertionError("no such fact: " + text);
	}

	/** "user:opponent" points of rounds 1..n and in total, as the server counts them (a point per right answer). */
	private static String pointsOnServer(JsonObject game, int n) {
		// For example, if round 1 has user answers 0, 1, -1 and opponent answers 0, 0, 1, the
		// result is "1:2 1:2".
		StringBuilder shown = new StringBuilder();
		int user = 0;
		int opponent = 0;
		for (int r = 1; r <= n; r++) {
			// Rounds 1 to 4 come from the quiz rounds and round 5 from the facts.
			JsonArray questions = r < 5 ? game.getAsJsonArray("quizRounds").get(r - 1).getAsJsonObject().getAsJsonArray("questions")
					: game.getAsJsonObject("factRound").getAsJsonArray("facts");
			user += points(questions, "userAnswer", r);
			opponent += points(questions, "opponentAnswer", r);
			shown.append(points(questions, "userAnswer", r)).append(':').append(points(questions, "opponentAnswer", r)).append(' ');
		}
		return shown.append(user).append(':').append(opponent).toString();
	}

	/** The same, as the game screen shows it. */
	private static String pointsShown(GameActivity game, int n) {
		StringBuilder shown = new StringBuilder();
		for (int r = 1; r <= n; r++) {
			View round = game.findViewById(ROUND_VIEWS[r - 1]);
			shown.append(text(round, R.id.tvScoreLeft)).append(':').append(text(round, R.id.tvScoreRight)).append(' ');
		}
		View screen = game.getWindow().getDecorView();
		// Texts are trimmed, giving the same format as pointsOnServer.
		return shown.append(text(screen, R.id.tvScoreSumLeft)).append(':').append(text(screen, R.id.tvScoreSumRight)).toString();
	}

	/** The game screen after a round; the rating prompt that may come first is declined. */
	private GameActivity waitForGameSkippingTheRatingPrompt() {
		app.waitFor("the game screen", 20, new Callable<Boolean>() {
			public Boolean call() {
				// The rating prompt is declined inside the poll, so the wait goes on to the game
				// screen.
				if (app.current() instanceof AppiraterActivity) {
					app.current().findViewById(R.id.btnFalse).performClick();
				}
				return app.current() instanceof GameActivity;
			}
		});
		return (GameActivity) app.current();
	}

	private static int points(JsonArray questions, String who, int round) {
		int points = 0;
		for (JsonElement q : questions) {
			JsonElement a = q.getAsJsonObject().get(who);
			// A right quiz answer is 0 and a right fact answer is 1. An answer missing from the
			// record adds nothing.
			points += a != null && a.getAsInt() == (round < 5 ? 0 : 1) ? 1 : 0;
		}
		return points;
	}

	// ------------------------------------------------------------------ shared helpers

	/** Plays a quiz round over the server's API with the given answers; returns its questions. */
	private JsonArray playRound(ServerUser user, long game, int round, String category, int... answers) throws Exception {
		// Starts the round on the server in the given category and takes the questions it hands
		// out.
		JsonArray questions = post(user, "/game/round/start", "game", "" + game, "round", "" + round, "category", category)
				.getAsJsonObject("quizRound").getAsJsonArray("questions");
		// The end request pairs each question's id with its answer. For example, question id 42
		// answered 0 sends "answers[42]" with "0".
		List<String> end = new ArrayList<>(Arrays.asList("game", "" + game, "round", "" + round));
		for (int i = 0; i < answers.length; i++) {
			end.add("answers[" + questions.get(i).getAsJsonObject().get("id").getAsInt() + "]");
			end.add("" + answers[i]);
		}
		post(user, "/game/round/end", end.toArray(new String[0]));
		return questions;
	}

	/** Taps the game's row in the list in front (game list or duel) and waits for its screen. */
	private void openGame(final long id) {
		app.waitFor("the game " + id + " in the list", 15, new Callable<Boolean>() {
			public Boolean call() {
				// In MainActivity the list is lvList. On the duel screen it is the first child of
				// the content view.
				ListView list = app.current() instanceof MainActivity ? (ListView) app.current().findViewById(R.id.lvList)
						: (ListView) ((ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0); // the duel
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof Game && ((Game) item).getId() == id) {
						// The tap happens inside the poll, as soon as the row exists, and
						// returning true ends the wait.
						list.performItemClick(null, i, i);
						return true;
					}
				}
				return false;
			}
		});
		app.waitForActivity(GameActivity.class, 10);
	}

	private void deleteAndConfirm() {
		// The delete button opens a confirmation dialog.
		app.current().findViewById(R.id.btnDelete).performClick();
		AppDriver.button(ShadowDialog.getLatestDialog(), 0).performClick(); // yes
	}

	/** The user's (only) game as the server shows it to the user. */
	private JsonObject gameOnServer(ServerUser me) {
		JsonArray games = server.getGameList(me.getId()).getAsJsonArray("games");
		// The first game of the list; callers have one open game.
		return server.getGame(games.get(0).getAsJsonObject().get("id").getAsLong(), me.getId());
	}

	private void waitForText(final int id, final String text) {
		app.waitFor("'" + text + "'", 15, new Callable<Boolean>() {
			public Boolean call() {
				// The whole text must match, read from the screen in front at each poll.
				return text.equals(((TextView) app.current().findViewById(id)).getText().toString());
			}
		});
	}

	private List<String> texts() {
		return AppDriver.visibleTexts(app.current());
	}

	private static String text(View parent, int id) {
		// Texts are trimmed before they are compared.
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}
}
