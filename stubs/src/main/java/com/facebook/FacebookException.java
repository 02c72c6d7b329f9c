/*
 * Stand-in for the Facebook SDK 3.x FacebookException (sign-in service); not the real SDK: the
 * error the stand-in dialogs report.
 */
package com.facebook;

/**
 * An error from the Facebook stand-in.
 */
public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
