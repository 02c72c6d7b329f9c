package de.brirera.truefalsequiz.app;

import android.content.Context;

import com.raltatia.photon.storage.Preferences;

/**
 * Keeps the user's secret, which every request sends. A secret typed in at login is held as
 * unverified, in memory only, until the server accepts it; while it is held it is the one
 * reported and returned.
 */
public class SecretStorage {

    private static final String PREFERENCES_NAME = "secret";
    private static final String KEY_SECRET = "secret";

    private final Preferences preferences;
    private String unverifiedSecret;

    public SecretStorage(Context context) {
        this.preferences = new Preferences(context, PREFERENCES_NAME);
    }

    public boolean hasSecret() {
        return getSecret() != null;
    }

    public String getSecret() {
        return unverifiedSecret != null ? unverifiedSecret : preferences.receiveString(KEY_SECRET, null);
    }

    /**
     * Stores the secret as verified and drops any unverified one.
     */
    public void setSecret(String secret) {
        preferences.storeString(KEY_SECRET, secret);
        unverifiedSecret = null;
    }

    public void setUnverifiedSecret(String secret) {
        unverifiedSecret = secret;
    }

    public void removeUnverifiedSecret() {
        unverifiedSecret = null;
    }

}
