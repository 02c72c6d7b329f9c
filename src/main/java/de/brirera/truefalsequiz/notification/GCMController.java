/*
 * Makes sure the device has a GCM registration id and that the server has received it.
 * registerIfRequired checks Play Services first. It then registers in the background when no
 * usable id is stored, or resends the stored id when no recent send is recorded. GCMStorage holds
 * both the id and the send record. Server errors are ignored, so the next call retries.
 */
package de.brirera.truefalsequiz.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.raltatia.photon.remote.RequestListener;

import de.brirera.truefalsequiz.api.request.RequestFactory;

import java.io.IOException;
import java.util.concurrent.Callable;

public class GCMController {

	private static final String TAG = "GCMController";

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private final Context context;
	private GoogleCloudMessaging gcm;
	private GCMStorage storage;

	public GCMController(Context context) {
		this.context = context;
		this.gcm = GoogleCloudMessaging.getInstance(context);
		this.storage = new GCMStorage(context);
	}

	public void registerIfRequired(final RequestFactory requestFactory) {
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(context);
			String regId = storage.getRegId();

			// Empty means no id is stored, or the stored id came from a different app version.
			if (regId.isEmpty()) {
				registerInBackground(requestFactory);
			} else {
				// getSentRegId returns "" more than ten minutes after the last successful send.
				// Within that window repeated calls do nothing; after it, the id is sent again.
				if (!regId.equals(storage.getSentRegId())) {
					sendRegistrationIdInBackground(requestFactory, regId);
				}
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.i(TAG, "Play Services update required.");
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	private void registerInBackground(final RequestFactory requestFactory) {
		Task.callInBackground(new Callable<String>() {
			@Override
			public String call() throws IOException {
				// Runs off the UI thread because register blocks. The id is stored before any
				// send, so a failed send is retried later with the stored id instead of
				// registering again.
				String regId = gcm.register(SENDER_ID);
				storage.setRegId(regId);
				return regId;
			}
		}).continueWith(new Continuation<String, Void>() {
			@Override
			public Void then(Task<String> task) {
				if (task.isFaulted()) {
					Log.e(TAG, "error while registering", task.getError());
				} else {
					if (task.getResult() == null) {
						Log.e(TAG, "received null as registration id");
					} else {
						sendRegistrationIdInBackground(requestFactory, task.getResult());
					}
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	private void sendRegistrationIdInBackground(RequestFactory requestFactory, final String regId) {
		// The id is recorded as sent only on success, so a failed request leaves getSentRegId
		// unchanged and the next registerIfRequired call sends again.
		requestFactory.createPushTokenRequest(regId, new RequestListener<Void>() {
			@Override
			public void onResponse(Void response) {
				storage.setSentRegId(regId);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// not a big problem - just try again next time
			}
		}).execute();
	}
}
