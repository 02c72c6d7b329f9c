/*
 * Stand-in for the Facebook SDK 3.x SessionState (sign-in service); not the real SDK: only the
 * states the stand-in Session goes through.
 */
package com.facebook;

/**
 * The states of a {@link Session}.
 */
public enum SessionState {

    /** The sign-in has been started and has not answered yet. */
    OPENING(false, false),

    /** Signed in; the session has an access token. */
    OPENED(true, false),

    /** Still signed in, after more permissions were granted. */
    OPENED_TOKEN_UPDATED(true, false),

    /** Signed out; the token has been dropped. */
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
