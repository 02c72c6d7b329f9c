package de.brirera.truefalsequiz.app;

import android.content.Context;

import com.google.gson.Gson;
import com.raltatia.photon.storage.Preferences;

import de.brirera.truefalsequiz.model.User;

/**
 * Keeps the signed-in user as the server last sent it, as JSON on the device.
 */
public class UserStorage {

    private static final String PREFERENCES_NAME = "user";
    private static final String KEY_USER = "user";

    private final Preferences preferences;
    private User user;

    public UserStorage(Context context) {
        this.preferences = new Preferences(context, PREFERENCES_NAME);
        String json = preferences.receiveString(KEY_USER, null);
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
    }

    /**
     * @return null before the first user arrives from the server
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        preferences.storeObject(KEY_USER, user);
    }

}
