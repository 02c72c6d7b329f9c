package de.brirera.truefalsequiz.app;

import android.app.backup.BackupManager;
import android.content.Context;

import com.raltatia.photon.storage.Preferences;

/**
 * A copy of the last account's secret and username, kept apart from SecretStorage, so the login
 * screen can offer to restore that account when the secret storage is empty.
 */
public class BackupStorage {

    static final String PREFERENCES_NAME = "backup";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_USERNAME = "username";

    private final Context context;
    private final Preferences preferences;

    public BackupStorage(Context context) {
        this.context = context;
        this.preferences = new Preferences(context, PREFERENCES_NAME);
    }

    public boolean hasSecret() {
        return getSecret() != null;
    }

    public String getSecret() {
        return preferences.receiveString(KEY_SECRET, null);
    }

    public String getUsername() {
        return preferences.receiveString(KEY_USERNAME, null);
    }

    /**
     * Secret and username are always stored together, so they belong to the same account.
     */
    public void store(String secret, String username) {
        preferences.storeString(KEY_SECRET, secret);
        preferences.storeString(KEY_USERNAME, username);
        new BackupManager(context).dataChanged();
    }

}
