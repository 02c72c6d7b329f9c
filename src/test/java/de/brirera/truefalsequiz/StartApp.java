package de.brirera.truefalsequiz;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.ui.activity.SplashActivity;

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): starts the stand-in server, lets
 * Robolectric create the app from the manifest, launches the launcher activity, runs the main
 * looper until the screen settles, then prints the activity shown with its visible texts and
 * saves a picture of the screen as target/screen.png. Left out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		app.launch();
		app.waitFor("the splash to route", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !(app.current() instanceof SplashActivity);
			}
		});
		long quietUntil = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < quietUntil) {
			app.settle();
			Thread.sleep(20);
		}
		Activity shown = app.current();
		System.out.println("Activity shown: " + shown.getClass().getName());
		System.out.println("Visible texts:");
		for (String text : AppDriver.visibleTexts(shown)) {
			System.out.println("  " + text);
		}
		File png = AppDriver.screenshot(shown, new File("target/screen.png"));
		System.out.println("Screen saved as " + png.getAbsolutePath());
	}
}
