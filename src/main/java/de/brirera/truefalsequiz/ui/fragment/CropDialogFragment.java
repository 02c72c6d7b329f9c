package de.brirera.truefalsequiz.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.edmodo.cropper.CropImageView;

import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Result codes used here are RESULT_OK for a cropped file and RESULT_CANCELED for cancel or failure.
 */
public class CropDialogFragment extends ResultDialogFragment<File> {
	/** The argument key of the unmodified file. */
	private static final String KEY_FILE = "unmodifiedFile";
	/** The crop custom view. */
	private CropImageView civCrop;
	/** The cropped file. */
	private File croppedFile;

	/** A flag indicating whether ok was already clicked. */
	private boolean okClicked;

	/**
	 * A factory method to create a new crop dialog fragment instance.
	 *
	 * @param unmodifiedFile the picture to crop
	 * @return the created crop dialog fragment instance
	 */
	public static CropDialogFragment newInstance(final File unmodifiedFile) {
		final Bundle args = new Bundle();
		args.putSerializable(KEY_FILE, unmodifiedFile);

		final CropDialogFragment fragment = new CropDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The dialog is non-cancelable so that it can only end through OK or Cancel, and a result
		// is always set.
		setCancelable(false);

		// This throws a NullPointerException if the fragment was not created through newInstance,
		// because the arguments would be missing.
		final File unmodifiedFile = (File) getArguments().getSerializable(KEY_FILE);
		// create the croppedFile file
		croppedFile = new File(activity.getCacheDir(), "cropped_" + unmodifiedFile.getName());

		// The view is created in onAttach rather than in onCreateDialog, so the background load
		// can already target it before the dialog exists.
		civCrop = new CropImageView(activity);

		// load the picture
		Task.callInBackground(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				// decodeFile returns null for a missing or undecodable file instead of throwing,
				// which is why the continuation below checks for null.
				return BitmapFactory.decodeFile(unmodifiedFile.getPath());
			}
		}).continueWith(new Continuation<Bitmap, Object>() {
			@Override
			public Object then(final Task<Bitmap> task) throws Exception {
				if (null == task.getResult()) {
					// The exception only faults the continuation task, which nothing observes, so
					// the dialog stays open with an empty cropper.
					throw new RuntimeException("failed to load picture " + unmodifiedFile);
				}
				civCrop.setImageBitmap(task.getResult());
				// Posting the call defers the aspect ratio until the view has handled the new
				// bitmap.
				civCrop.post(new Runnable() {
					@Override
					public void run() {
						// set the fixed aspect ratio after the picture was set
						civCrop.setFixedAspectRatio(true);
					}
				});

				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		return new ThemedDialog.Builder(getActivity())
				.setContentView(civCrop)
				.setCancelable(false)
				.setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.HORIZONTAL)
				.setPositiveButton(getString(android.R.string.ok))
				.setNegativeButton(getString(android.R.string.cancel))
				.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						if (Dialog.BUTTON_POSITIVE == which) {
							onOkClick();
						} else {
							onCancelClick();
						}
					}
				})
				.create();
	}

	/**
	 * Handles the click on the cancel button to dismiss this dialog.
	 */
	private void onCancelClick() {
		setResult(RESULT_CANCELED);
		dismiss();
	}

	/**
	 * Crops the picture and returns the cropped file.
	 */
	public void onOkClick() {
		// prevent double click
		if (!okClicked) {
			// The flag is never reset, so after the first OK every later OK is ignored even while
			// the crop is still running.
			okClicked = true;

			Task.callInBackground(new Callable<Void>() {
				@Override
				public Void call() throws IOException {
					try {
						// getCroppedImage runs on a background thread here, not on the UI thread.
						final Bitmap croppedImage = civCrop.getCroppedImage();
						// save picture
						final FileOutputStream out = new FileOutputStream(croppedFile, false);
						croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
						out.close();
						// nothing has to be returned because the reference has to exist
						return null;
					} catch (final FileNotFoundException e) {
						Crashlytics.logException(e);
						Log.e("CropDialogFragment", "onClick", e);
						throw e;
					}
				}
			}).continueWith(new Continuation<Void, Object>() {
				@Override
				public Object then(final Task<Void> task) {
					// if there was an error
					if (task.isFaulted()) {
						// Any fault, including one from cropping or compressing, reports RESULT_CANCELED
						// without a file.
						setResult(RESULT_CANCELED);
					} else {
						setResult(RESULT_OK, croppedFile);
					}
					// close the dialog
					dismiss();
					return null;
				}
			}, Task.UI_THREAD_EXECUTOR);
		}
	}
}
