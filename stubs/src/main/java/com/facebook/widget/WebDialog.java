/*
 * Stand-in for the Facebook SDK 3.x WebDialog (Facebook's web feed dialog); not the real SDK:
 * there is no web page to show. The feed dialog of an opened session completes at once on the
 * main looper with a local post id, as if the user had posted; without an opened session it ends
 * with a FacebookException.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

/**
 * A Facebook web dialog.
 */
public class WebDialog {

    private static final String TAG = "WebDialog";

    /**
     * Hears how the dialog ended: the values on success, otherwise the error.
     */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /**
     * Builds the dialog that posts to the user's feed.
     */
    public static class FeedDialogBuilder {

        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }

    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = null;
                FacebookException error = null;
                if (session != null && session.isOpened()) {
                    values = new Bundle();
                    values.putString("post_id", "local-fb-post-" + UUID.randomUUID());
                    Log.i(TAG, "feed post " + values.getString("post_id") + ": " + parameters);
                } else {
                    error = new FacebookException("The feed dialog needs an opened session.");
                }
                if (listener != null) {
                    listener.onComplete(values, error);
                }
            }
        });
    }
}
