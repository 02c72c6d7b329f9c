/*
 * Stores the GCM registration id in the private "gcm" preferences, together with the app version
 * code that obtained it. Separately it records which id was last sent to the server and when. Both
 * getters return "" to mean something is needed: no id or an id from another version, and no send
 * or one older than ten minutes.
 */
package de.brirera.truefalsequiz.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

public class GCMStorage {

	private static final String KEY_REG_ID = "registration_id";
	private static final String KEY_APP_VERSION = "appVersion";
	private static final String KEY_SENT_REG_ID = "sent_registration_id";
	private static final String KEY_SENT_TIMESTAMP = "sent_timestamp";

	private final SharedPreferences preferences;
	private final int appVersion;

	public GCMStorage(Context context) {
		preferences = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		appVersion = getAppVersion(context);
	}

	/**
	 * Tagging the stored id with the version code makes getRegId return "" after an app update,
	 * which forces a new registration.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	@SuppressLint("CommitPrefEdits")
	public void setSentRegId(String regId) {
		// apply writes asynchronously. The timestamp written here is what getSentRegId ages out.
		preferences.edit()
				.putString(KEY_SENT_REG_ID, regId)
				.putLong(KEY_SENT_TIMESTAMP, System.currentTimeMillis())
				.apply();
	}

	public String getSentRegId() {
		long timestamp = preferences.getLong(KEY_SENT_TIMESTAMP, 0);
		// Example: a send at time t, read at t plus 11 minutes, gives 660000 > 600000, so "". With
		// no stored timestamp the default 0 makes the difference huge, so also "".
		if (System.currentTimeMillis() - timestamp > DateUtils.MINUTE_IN_MILLIS * 10) {
			return "";
		}
		return preferences.getString(KEY_SENT_REG_ID, "");
	}

	@SuppressLint("CommitPrefEdits")
	public void setRegId(String regId) {
		// commit writes synchronously. It runs inside the background task in GCMController.
		preferences.edit()
				.putString(KEY_REG_ID, regId)
				.putInt(KEY_APP_VERSION, appVersion)
				.commit();
	}

	public String getRegId() {
		String registrationId = preferences.getString(KEY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// A missing version defaults to Integer.MIN_VALUE, so it does not match an ordinary
		// version code.
		int registeredVersion = preferences.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
		if (registeredVersion != appVersion) {
			return "";
		}
		return registrationId;
	}
}
