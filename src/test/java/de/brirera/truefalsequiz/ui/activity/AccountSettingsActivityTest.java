/*
 * Checks the account settings screens against the server. Each test signs a user in and clicks its
 * way from SettingsActivity to AccountSettingsActivity, and on to UsernameSettingsActivity where
 * needed. It then checks both the server's ServerUser and the texts on screen. The picture tests
 * hand the app the result of the activity it started for a result: a file URI from the library, or
 * a JPEG written where MediaScanner recorded the camera's output. cropAndUpload then accepts the
 * cropper and checks the upload. installCamera must run before the picture button is used. Native
 * graphics lets bitmaps be written, decoded and cropped with real sizes.
 */
package de.brirera.truefalsequiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import de.brirera.truefalsequiz.AppDriver;
import de.brirera.truefalsequiz.AppTest;
import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.drawable.RoundBitmapDrawable;
import standin.server.ServerUser;
import standin.server.StandInServer;

/** J23–J25: username, picture and token, reached from the account settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsActivityTest extends AppTest {

	@Test
	public void aNewUsernameIsOnTheServerAndOnTheAccountScreen() {
		ServerUser user = signedInUser("OldOscar");
		UsernameSettingsActivity username = openUsernameSettings();

		// The activity's fields are used directly to type the name and press save.
		username.edtUsername.setText("NewNora");
		username.btnSave.performClick();

		// The account screen comes back once the save has gone through. Only then is the server's
		// record read.
		AccountSettingsActivity account = app.waitForActivity(AccountSettingsActivity.class, 15);
		assertEquals("NewNora", user.getUsername());
		assertTrue(account.btnUsername.getText().toString().contains("NewNora"));
	}

	@Test
	public void aTakenUsernameOffersTheServersSuggestion() {
		ServerUser user = signedInUser("OldOscar");
		UsernameSettingsActivity username = openUsernameSettings();

		// The plain bot's name is already taken on the server, so the save is refused.
		username.edtUsername.setText(StandInServer.PLAIN_BOT);
		username.btnSave.performClick();

		// The refusal is looked up as a dialog by its title string.
		Dialog offer = app.waitForDialog(username.getString(R.string.s02a_title));
		// While the offer is open, nothing has been changed on the server.
		assertEquals("OldOscar", user.getUsername());
		String message = ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString();
		// Button 0 takes the offered name.
		AppDriver.button(offer, 0).performClick();

		AccountSettingsActivity account = app.waitForActivity(AccountSettingsActivity.class, 15);
		String suggestion = user.getUsername();
		// The stored suggestion is derived from the taken name but is not equal to it.
		assertTrue(suggestion.startsWith(StandInServer.PLAIN_BOT) && !suggestion.equals(StandInServer.PLAIN_BOT));
		// The dialog offered the same name that the server then stored.
		assertTrue(message.contains(suggestion));
		assertTrue(account.btnUsername.getText().toString().contains(suggestion));
	}

	@Test
	public void aPictureFromTheLibraryIsCroppedUploadedAndShown() throws Exception {
		ServerUser user = signedInUser("PicturePia");
		AccountSettingsActivity account = openAccountSettings();

		// A library pick must go out as ACTION_GET_CONTENT.
		Intent pick = choosePictureSource(account, R.string.s08a2_btn_from_library);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 1600 by 1000 picture is not square, so a square upload shows the crop was applied.
		File photo = writePhoto(new File(account.getCacheDir(), "gallery.jpg"), 1600, 1000);
		// The library's answer carries the picture as a file URI in its data.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		cropAndUpload(account, user);
	}

	@Test
	public void aPictureFromTheCameraIsUploaded() throws Exception {
		ServerUser user = signedInUser("CameraCarl");
		// The package manager must answer the capture intent, and the media store provider must be
		// in place, before the camera source is chosen.
		installCamera();
		AccountSettingsActivity account = openAccountSettings();

		Intent capture = choosePictureSource(account, R.string.s08a2_btn_take_picture);
		// The app names an output location in the capture intent.
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera's photo is written to the path the app passed to the media store. It is
		// portrait, 900 by 1200.
		writePhoto(new File(MediaScanner.scanned), 900, 1200);
		// A capture result carries no data; the app must find the photo through the output it
		// named.
		shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);

		cropAndUpload(account, user);
	}

	@Test
	public void aPictureTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
		ServerUser user = signedInUser("CameraCarl");
		installCamera();
		Intent capture = choosePictureSource(openAccountSettings(), R.string.s08a2_btn_take_picture);

		// The result arrives at a new instance of the screen. It can only find the photo if the
		// output location outlived the recreation.
		AccountSettingsActivity account = (AccountSettingsActivity) app.recreate(); // while the camera is in front
		writePhoto(new File(MediaScanner.scanned), 900, 1200);
		shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);

		cropAndUpload(account, user);
	}

	@Test
	public void aPictureThatCannotBeReadShowsAnError() {
		signedInUser("PicturePia");
		AccountSettingsActivity account = openAccountSettings();
		Intent pick = choosePictureSource(account, R.string.s08a2_btn_from_library);

		// The file is never written, so reading it fails.
		final File gone = new File(account.getCacheDir(), "deleted.jpg");
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));

		// The error dialog is looked up by the file's name.
		app.waitForDialog(gone.getName());
	}

	@Test
	public void theTokenScreenShowsTheSecretInGroupsOfFour() {
		ServerUser user = signedInUser("TokenTina");
		AccountSettingsActivity account = openAccountSettings();

		account.findViewById(R.id.btnToken).performClick();

		TokenActivity token = app.waitForActivity(TokenActivity.class, 5);
		String s = user.getSecret();
		// The secret is split into groups of four characters with the rest in the last group. For
		// example, 16 characters "abcdefghijklmnop" show as "abcd efgh ijkl mnop". This assumes
		// the secret has at least 12 characters.
		assertEquals(s.substring(0, 4) + " " + s.substring(4, 8) + " " + s.substring(8, 12) + " " + s.substring(12),
				token.edtToken.getText().toString());
		// The info text names the signed-in user.
		assertTrue(token.tvInfo.getText().toString().contains("TokenTina"));
	}

	/** A camera app that answers the capture intent, and the media store it hands its picture to. */
	private void installCamera() {
		// Only a package and an activity name are needed for the package manager to list an
		// activity for the capture intent.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		shadowOf(application().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Registering MediaScanner under the media store's authority lets the platform's call
		// during the capture reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	private AccountSettingsActivity openAccountSettings() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btnAccountSettings).performClick();
		return app.waitForActivity(AccountSettingsActivity.class, 5);
	}

	private UsernameSettingsActivity openUsernameSettings() {
		openAccountSettings().btnUsername.performClick();
		return app.waitForActivity(UsernameSettingsActivity.class, 5);
	}

	/** Opens the source dialog, clicks the source and returns the intent started for its result. */
	private static Intent choosePictureSource(AccountSettingsActivity account, int label) {
		// The picture button opens the source dialog. The label's string is clicked by its text.
		account.btnPicture.performClick();
		AppDriver.click(ShadowDialog.getLatestDialog(), account.getString(label));
		// Reading the started activity removes it from Robolectric's record, so each call gets the
		// newest start not yet read.
		return shadowOf(account).getNextStartedActivityForResult().intent;
	}

	/**
	 * Waits for the cropper to show the photo, accepts the crop, waits for the uploaded picture on
	 * screen and checks that the server holds a square one.
	 */
	private void cropAndUpload(final AccountSettingsActivity account, ServerUser user) throws Exception {
		// The cropper loads the photo after the dialog appears, so its image view is polled until
		// it has a drawable.
		app.waitFor("the photo in the cropper", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View cropper = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CropImageView.class);
				return AppDriver.find(cropper, ImageView.class).getDrawable() != null;
			}
		});
		// Button 0 of the cropper dialog accepts the crop.
		AppDriver.button(ShadowDialog.getLatestDialog(), 0).performClick();
		app.waitFor("the uploaded picture", 15, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The picture button's left drawable becomes a RoundBitmapDrawable once the
				// uploaded picture is shown.
				return account.btnPicture.getCompoundDrawables()[0] instanceof RoundBitmapDrawable;
			}
		});
		// The stored picture is fetched from the server by adding "_normal.jpg" to its URL. Equal
		// sides prove the crop whatever the source's shape.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(user.getPictureUrl() + "_normal.jpg").openStream());
		assertEquals(uploaded.getWidth(), uploaded.getHeight());
	}

	/**
	 * The device's media store as far as a capture intent needs it: Android (for apps targeting
	 * below 30) scans the file named as the camera's output and hands the camera its content address.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance and the test cannot reach it;
		 * each call overwrites it.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is the path the test then writes the camera's photo to.
			scanned = arg;
			Bundle out = new Bundle();
			// A fixed content address is handed back under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as started.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The image file that the gallery or camera app hands back. */
	private static File writePhoto(File file, int width, int height) throws Exception {
		// The bitmap is filled solid red and compressed to JPEG at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The stream is closed before the app reads the file, so the JPEG is complete.
		out.close();
		return file;
	}
}
