/*
 * Opens the game screen of a game with the plain bot, taps the opponent's avatar and picks "Report
 * picture" in the dialog. The test first waits until the avatar shows a loaded round picture. It
 * then expects the default drawable on screen and no picture URL for the bot on the server.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.ui.drawable.DefaultUserImageDrawable;
import de.brirera.truefalsequiz.ui.drawable.RoundBitmapDrawable;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J21: report the opponent's picture from the game screen's avatar. */
public class ReportPictureTest extends AppTest {

	@Test
	public void aReportedPictureIsGoneOnTheServerAndOnScreen() throws Exception {
		ServerUser user = signedInUser("Reporter");
		gameWithBot(user, StandInServer.PLAIN_BOT);
		final ServerUser bot = server.findUserByName(StandInServer.PLAIN_BOT);
		final GameActivity game = ChatActivityTest.openGame(app);
		// Without this wait, the later switch to the default drawable would not show that the
		// report replaced a real picture.
		app.waitFor("the picture", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return game.ivUserRight.getDrawable() instanceof RoundBitmapDrawable;
			}
		});

		game.ivUserRight.performClick();
		AppDriver.click(ShadowDialog.getLatestDialog(), "Report picture");
		app.waitFor("the default picture", 10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return game.ivUserRight.getDrawable() instanceof DefaultUserImageDrawable;
			}
		});
		assertEquals(null, bot.getPictureUrl());
	}
}
