package de.brirera.truefalsequiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app as Android would under Robolectric: launches the manifest's launcher activity,
 * runs the main looper while real requests go to the stand-in server, and follows each activity
 * that the shown one starts.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final Map<Activity, Integer> requestCodes = new HashMap<>();
	private Activity current;

	/** Launches the launcher activity that the manifest names, as the home screen would. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(main);
	}

	/** Creates, starts and resumes the activity of an explicit intent, pausing the shown one. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (current != null) {
				controllerOf(current).pause(); // a finishing activity is paused too, as on a device
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			c.windowFocusChanged(true); // the resumed activity's window gets the focus, as on a device
			controllers.add(c);
			current = c.get();
			settle();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Recreates the activity in front as a rotation does (its state saved, then restored); returns the new one. */
	public Activity recreate() {
		ActivityController<? extends Activity> c = controllerOf(current);
		Integer requestCode = requestCodes.remove(current);
		c.recreate().windowFocusChanged(true);
		current = c.get();
		if (requestCode != null) {
			requestCodes.put(current, requestCode);
		}
		settle();
		return current;
	}

	/** Ends the test's screens as the system would (pause the front one, destroy all), so no poll or receiver outlives it. */
	public void close() {
		if (current != null) {
			controllerOf(current).pause().stop();
		}
		for (ActivityController<? extends Activity> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
	}

	/** The activity in front: follows started activities and returns to the previous one on finish. */
	public Activity current() {
		return current;
	}

	/**
	 * Runs the looper until {@code condition} holds, following the activities that are started
	 * and finished on the way. Fails after {@code seconds}.
	 */
	public void waitFor(String what, double seconds, Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + (long) (seconds * 1000);
		while (true) {
			settle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what + " on " + describe());
			}
			sleep(20);
		}
	}

	/** Waits until an activity of {@code cls} is in front and returns it. */
	public <T extends Activity> T waitForActivity(final Class<T> cls, double seconds) {
		waitFor(cls.getSimpleName(), seconds, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cls.isInstance(current);
			}
		});
		return cls.cast(current);
	}

	/** Runs the main looper a little, then follows a started or finished activity. */
	public void settle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (current == null) {
				return;
			}
			ShadowActivity sa = shadowOf(current);
			Intent next = sa.peekNextStartedActivity();
			if (next != null && next.getComponent() != null && isOwnActivity(next)) {
				sa.getNextStartedActivity();
				ShadowActivity.IntentForResult forResult = sa.peekNextStartedActivityForResult();
				Integer requestCode = null;
				if (forResult != null && forResult.intent.filterEquals(next)) {
					sa.getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				Activity from = current;
				start(next);
				if (requestCode != null) {
					requestCodes.put(current, requestCode);
				}
				if (from.isFinishing()) {
					controllerOf(from).stop().destroy();
				} else {
					controllerOf(from).stop();
				}
				return;
			} else if (next != null) {
				return; // an outside intent (share, store, browser): left for the test to read
			}
			if (current.isFinishing()) {
				back();
			}
		}
	}

	private boolean isOwnActivity(Intent intent) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null
				&& intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Destroys the finished activity in front and resumes the one below it, delivering its result. */
	private void back() {
		ActivityController<? extends Activity> top = controllerOf(current);
		Activity finished = current;
		controllers.remove(top);
		top.pause().stop().destroy();
		current = null;
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity a = controllers.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				current = a;
				Integer requestCode = requestCodes.remove(finished);
				if (requestCode != null) {
					ShadowActivity sa = shadowOf(finished);
					shadowOf(a).callOnActivityResult(requestCode, sa.getResultCode(), sa.getResultIntent());
				}
				controllers.get(i).restart().resume().windowFocusChanged(true);
				return;
			}
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new IllegalStateException("not driven: " + a);
	}

	/** The texts of the visible TextViews (buttons included) of the front screen, in layout order. */
	public static List<String> visibleTexts(Activity a) {
		List<String> texts = new ArrayList<>();
		collect(a.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** Whether the view lies on screen inside its window, from its top to its bottom. */
	public static boolean insideWindow(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
	}

	/** The texts of the visible TextViews of a dialog. */
	public static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	/** Waits for a dialog that shows, and that shows {@code text} (in any case) if it isn't null; returns it. */
	public Dialog waitForDialog(final String text) {
		waitFor(text == null ? "a dialog" : "a dialog with " + text, 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d.isShowing() && (text == null || texts(d).toString().toLowerCase().contains(text.toLowerCase()));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's button at {@code index} (0 is the first, the positive one). */
	public static View button(Dialog dialog, int index) {
		return ((ViewGroup) dialog.findViewById(de.brirera.truefalsequiz.R.id.llButtonWrapper)).getChildAt(index);
	}

	/** Clicks the view of the dialog that shows {@code text}. */
	public static void click(Dialog dialog, String text) {
		View found = withText(dialog.getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no " + text + " in " + texts(dialog));
		}
		found.performClick();
	}

	/** The first view under {@code v} that shows exactly {@code text}, or null. */
	public static TextView withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		TextView found = null;
		for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
			found = withText(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}

	/** The first view under {@code v} of the class, or null. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		T found = null;
		for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), cls);
		}
		return found;
	}

	/** Clicks the list row (or the button row) that shows {@code text}. */
	public static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
				if (row instanceof Button) {
					row.performClick();
				} else {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
				}
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Draws the front screen into a PNG file (needs Robolectric's native graphics mode). */
	public static File screenshot(Activity a, File file) throws IOException {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	public String describe() {
		return current == null ? "no activity" : current.getClass().getSimpleName() + " " + visibleTexts(current);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
