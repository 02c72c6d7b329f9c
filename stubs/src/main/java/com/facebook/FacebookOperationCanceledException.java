/*
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (sign-in service); not the
 * real SDK: the error for a dialog the user closed. The stand-in dialogs never get closed by a
 * user, so nothing here raises it; the app only checks for it.
 */
package com.facebook;

/**
 * The user cancelled a Facebook operation.
 */
public class FacebookOperationCanceledException extends FacebookException {

    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
