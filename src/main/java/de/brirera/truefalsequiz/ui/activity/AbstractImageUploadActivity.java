/*
 * Lets a subclass get a picture from the gallery or camera, shrink it, let the user crop it and
 * upload it behind a progress dialog. showChooseSourceDialog starts one of two activities for
 * result, and onActivityResult passes the returned or pre-allocated URI to processOriginalPicture.
 * That method decodes and re-encodes the image off the UI thread into a cache file, then opens
 * CropDialogFragment back on the UI thread. A confirmed crop goes to uploadPicture, and a
 * successful upload calls onPictureUploaded, which subclasses override while calling super so the
 * source dialog closes.
 */
package de.brirera.truefalsequiz.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.VolleyError;
import com.raltatia.photon.remote.RequestListener;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.request.ProgressListener;
import de.brirera.truefalsequiz.api.request.dto.UploadResult;
import de.brirera.truefalsequiz.ui.dialog.ErrorDialogs;
import de.brirera.truefalsequiz.ui.dialog.ThemedDialog;
import de.brirera.truefalsequiz.ui.fragment.CropDialogFragment;
import de.brirera.truefalsequiz.ui.fragment.ResultDialogFragment;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public abstract class AbstractImageUploadActivity extends AbstractActivity {

	/**
	 * Request codes that route the gallery and camera results apart in onActivityResult.
	 */
	private static final int REQUEST_PICK_IMAGE = 1001;
	private static final int REQUEST_TAKE_IMAGE = 1002;
	private static final String KEY_PICTURE_TEMP_FILE_URI = "pictureTempFileUri";
	
	/**
	 * If API level < 11, we use a smaller Bitmap for cropping.
	 */
	private static final int PICTURE_MAX_DIMENSION = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 400 : 1000;
	
	/**
	 * The source-choice dialog while shown; set back to null on cancel, on the cancel button, and
	 * after an upload.
	 */
	private Dialog dlgChoosePictureSource;
	/**
	 * Camera output target. It is kept here, and in the saved state for an activity recreated while
	 * the camera is in front, because the camera result intent is not relied on to carry it back.
	 */
	private Uri pictureTempFileUri;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera target saved in onSaveInstanceState; it holds null if no capture had
		// been started.
		pictureTempFileUri = savedInstanceState.getParcelable(KEY_PICTURE_TEMP_FILE_URI);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_PICTURE_TEMP_FILE_URI, pictureTempFileUri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A gallery result carries the chosen content URI in data; canceled results and unknown
		// request codes fall through to super.
		if (REQUEST_PICK_IMAGE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			/**
			 * Picture has been selected from library. Choose that uri for further processing 
			 */
			processOriginalPicture(data.getData());
		} else if (REQUEST_TAKE_IMAGE == requestCode && Activity.RESULT_OK == resultCode) {
			/**
			 * Picture has been taken from camera. Choose the temporary uri for further processing 
			 */
			processOriginalPicture(pictureTempFileUri);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected final void showChooseSourceDialog() {
		// Cancelling by back or touch outside clears the field, so later dismiss calls do not
		// touch a closed dialog.
		final ThemedDialog.Builder builder = new ThemedDialog.Builder(this)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dlgChoosePictureSource = null;
			}
		})
		.setCancelable(true);
		
		final ThemedButton btnFromLibrary = ThemedButton.create(this, R.attr.bigCtaButtonStyle);
		btnFromLibrary.setText(R.string.s08a2_btn_from_library);
		btnFromLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickFromLibraryClick();
			}
		});
		
		final ThemedButton btnTakePicture = ThemedButton.create(this, R.attr.bigCtaButtonStyle);
		btnTakePicture.setText(R.string.s08a2_btn_take_picture);
		btnTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTakePictureClick();
			}
		});
		
		final ThemedButton btnCancel = ThemedButton.create(this, R.attr.smallButtonStyle);
		btnCancel.setText(R.string.s08a2_btn_cancel_choose);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlgChoosePictureSource != null) {
					dlgChoosePictureSource.dismiss();
					dlgChoosePictureSource = null;
				}
			}
		});
		
		// Buttons stack vertically in the order library, camera, cancel.
		final LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setOrientation(LinearLayout.VERTICAL);
		buttonsLayout.addView(btnFromLibrary);
		buttonsLayout.addView(btnTakePicture);
		buttonsLayout.addView(btnCancel);
		
		builder.setContentView(buttonsLayout);
		
		dlgChoosePictureSource = builder.create();
		dlgChoosePictureSource.show();
	}

	private void onTakePictureClick() {
		final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Proceeds only if some installed app handles image capture; otherwise the tap does
		// nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// createTempFile inserts a unique number between this prefix and the .jpg suffix, so
			// two captures in the same second do not collide.
			final String imageFileName = "TQProfileImage_" + timeStamp + ".jpg";
			// App-specific external pictures directory; it is null when external storage is
			// unavailable, which aborts with an exception.
			final File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (storageDir == null) {
				throw new RuntimeException("failed to open pictures directory");
			}
			
			storageDir.mkdirs();
			try {
				final File tempFile = File.createTempFile(imageFileName, ".jpg", storageDir);
				pictureTempFileUri = Uri.fromFile(tempFile);
				// The same file URI is both remembered and passed as EXTRA_OUTPUT, so the camera
				// writes exactly where onActivityResult will read.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			} catch (IOException e) {
				throw new RuntimeException("failed to read tmp file", e);
			}

			startActivityForResult(takePictureIntent, REQUEST_TAKE_IMAGE);
		}
	}

	private void onPickFromLibraryClick() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image MIME type; the result is a content URI, read below through the
        // ContentResolver.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void processOriginalPicture(final Uri uri) {
		// Decoding and JPEG encoding run on a background thread; the continuation switches back to
		// the UI thread to show dialogs.
		Task.callInBackground(new Callable<File>(){
			@Override
			public File call() throws IOException {
				InputStream is = getContentResolver().openInputStream(uri);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true; // determine the inSampleSize first

				// With inJustDecodeBounds set, only outWidth and outHeight are filled; the stream
				// is consumed, so it is closed here and reopened for the real decode.
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				
				int inSampleSize = 1;
				int width = options.outWidth;
				int height = options.outHeight;
				
				// Halves both sides until both fit the limit, giving a power-of-two sample size.
				// With a limit of 1000, 3264x2448 becomes 1632x1224 and then 816x612, so
				// inSampleSize is 4.
				while (width > PICTURE_MAX_DIMENSION || height > PICTURE_MAX_DIMENSION) {
					width /= 2;
					height /= 2;
					inSampleSize *= 2;
				} 
				
				options.inJustDecodeBounds = false;
				options.inSampleSize = inSampleSize;
				
				// now read the correctly sampled bitmap
				
				is = getContentResolver().openInputStream(uri);
				final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				
				// A fixed cache file name, overwritten (append is false) on each new picture.
				final File file = new File(getCacheDir(), "profileImage");
				final FileOutputStream stream = new FileOutputStream(file, false);
				try {
					// JPEG quality 50 keeps the upload small.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				} finally {
					stream.close();
				}
				
				return file;
			}
			
		}).continueWith(new Continuation<File, Object>() {
			@Override
			public Object then(Task<File> task) {
				// Any exception thrown by the callable, such as an IOException when opening the
				// URI, faults the task and leads to the error dialog.
				if (!task.isFaulted()) {
					final CropDialogFragment fragment = CropDialogFragment.newInstance(task.getResult());
					fragment.setResultListener(new ResultDialogFragment.ResultDialogListener<File>() {
						@Override
						public void onDialogResult(int resultCode, File result) {
							// Only RESULT_OK from the crop dialog triggers the upload. Any
							// other code drops the picture.
							if (ResultDialogFragment.RESULT_OK == resultCode) {
								// The result is the cropped file returned by the crop dialog, not
								// the cache file created above.
								uploadPicture(result);
							}
						}
					});
					
					// The fragment's toString serves as its tag.
					fragment.show(getSupportFragmentManager(), fragment.toString());
				} else {
					ErrorDialogs.buildExceptionDialog(AbstractImageUploadActivity.this, task.getError(), true).show();
				}
				// The continuation's result is not used.
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}
	
	private void uploadPicture(File result) {
		// Not cancelable, so the user waits until the upload succeeds or fails.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A max of 100 matches the percentage computed from the listener's fraction.
		progressDialog.setMax(100);
		progressDialog.show();
		
		getApplicationContext().getApiRequestFactory().uploadPicture(result, new RequestListener<UploadResult>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ErrorDialogs.buildRequestErrorDialog(AbstractImageUploadActivity.this, error, true).show();
			}
			@Override
			public void onResponse(UploadResult response) {
				progressDialog.dismiss();
				onPictureUploaded(response);
			}
		}, 
		new ProgressListener() {
			@Override
			public void onProgress(float progress) {
				// Progress arrives as a 0..1 fraction; e.g. 0.375 becomes 37 after the int cast
				// truncates.
				progressDialog.setProgress((int) (100 * progress));
			}
		});
	}
	
	/**
	 * Subclasses override this to react to the new picture and must call super so the source
	 * dialog is closed.
	 */
	protected void onPictureUploaded(UploadResult response) {
		// override me!
		if (dlgChoosePictureSource != null) {
			dlgChoosePictureSource.dismiss();
			dlgChoosePictureSource = null;
		}
		
	}
}
