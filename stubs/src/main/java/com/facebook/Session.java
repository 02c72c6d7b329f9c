/*
 * Stand-in for the Facebook SDK 3.x Session (sign-in service); not the real SDK: there is no
 * Facebook and no login screen here. A session opens at once on this device with a local access
 * token ("local-fb-" + an id made once per app install and kept in SharedPreferences, so the same
 * device signs in as the same Facebook user again), keeps the permissions it was asked for and
 * reports its states to the callbacks on the main looper, as the real sign-in does when its login
 * screen returns.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A Facebook sign-in with its access token and granted permissions.
 */
public class Session {

    private static final String PREFERENCES = "com.facebook.standin";
    private static final String KEY_ACCOUNT = "account";
    private static final String TOKEN_PREFIX = "local-fb-";

    /**
     * Called whenever the state of a session changes.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * What to ask for when a session is opened.
     */
    public static class OpenRequest {

        private List<String> permissions;
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * More read permissions for an opened session.
     */
    public static class NewPermissionsRequest {

        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }

    /**
     * Package-private, as activeSessionCallbacks: each test starts as a new process, without them.
     */
    static Session activeSession;

    /**
     * Callbacks that hear about every change of the active session (see UiLifecycleHelper).
     */
    static final Set<StatusCallback> activeSessionCallbacks = new LinkedHashSet<StatusCallback>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> permissions = new LinkedHashSet<String>();
    private final Set<StatusCallback> openCallbacks = new LinkedHashSet<StatusCallback>();
    private boolean openPosted;
    private SessionState state = SessionState.OPENING;
    private String accessToken;

    private Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Makes a new session the active one and opens it. There is no login screen, so
     * allowLoginUI changes nothing.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session(activity);
        activeSession = session;
        session.open(permissions, callback);
        return session;
    }

    static void addActiveSessionCallback(StatusCallback callback) {
        activeSessionCallbacks.add(callback);
    }

    static void removeActiveSessionCallback(StatusCallback callback) {
        activeSessionCallbacks.remove(callback);
    }

    public void openForRead(OpenRequest openRequest) {
        open(openRequest.permissions, openRequest.callback);
    }

    /**
     * Grants the asked permissions; the callbacks then hear OPENED_TOKEN_UPDATED.
     */
    public void requestNewReadPermissions(final NewPermissionsRequest newPermissionsRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A session that was closed in the meantime gets nothing.
                if (!state.isOpened()) {
                    return;
                }
                permissions.addAll(newPermissionsRequest.permissions);
                state = SessionState.OPENED_TOKEN_UPDATED;
                report(state, new ArrayList<StatusCallback>());
            }
        });
    }

    /**
     * Signs out: drops the token and the permissions; the callbacks then hear CLOSED.
     */
    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        openCallbacks.clear();
        state = SessionState.CLOSED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(SessionState.CLOSED, new ArrayList<StatusCallback>());
            }
        });
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isPermissionGranted(String permission) {
        return permissions.contains(permission);
    }

    /**
     * Asks for the permissions and opens the session on the main looper; the given callback and
     * the active session's callbacks then hear OPENED.
     */
    private void open(List<String> requestedPermissions, StatusCallback callback) {
        state = SessionState.OPENING;
        if (requestedPermissions != null) {
            permissions.addAll(requestedPermissions);
        }
        if (callback != null) {
            openCallbacks.add(callback);
        }
        if (openPosted) {
            return;
        }
        openPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                openPosted = false;
                // Closed before the sign-in answered.
                if (state != SessionState.OPENING) {
                    return;
                }
                accessToken = TOKEN_PREFIX + getLocalAccount(context);
                state = SessionState.OPENED;
                List<StatusCallback> callbacks = new ArrayList<StatusCallback>(openCallbacks);
                openCallbacks.clear();
                report(state, callbacks);
            }
        });
    }

    private void report(SessionState reportedState, Collection<StatusCallback> callbacks) {
        Set<StatusCallback> targets = new LinkedHashSet<StatusCallback>(callbacks);
        if (this == activeSession) {
            targets.addAll(activeSessionCallbacks);
        }
        for (StatusCallback callback : targets) {
            callback.call(this, reportedState, null);
        }
    }

    /**
     * The id of this device's Facebook user, made once per app install.
     */
    private static String getLocalAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String account = preferences.getString(KEY_ACCOUNT, null);
        if (account == null) {
            account = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_ACCOUNT, account).apply();
        }
        return account;
    }
}
