/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog (share and message dialogs of the Facebook
 * apps); not the real SDK: no Facebook app is on the device, so canPresent* answer false and a
 * built dialog can't be presented.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * A share or message dialog shown by a Facebook app.
 */
public class FacebookDialog {

    /**
     * Features of the Facebook Messenger app's dialog.
     */
    public enum MessageDialogFeature {
        MESSAGE_DIALOG
    }

    /**
     * Features of the Facebook app's share dialog.
     */
    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /**
     * A dialog call that waits for its result.
     */
    public static class PendingCall {
    }

    /**
     * Hears how a presented dialog ended.
     */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /**
     * Collects the link to share.
     */
    public abstract static class Builder<B extends Builder<B>> {

        private final Bundle parameters = new Bundle();
        private final String appName;

        Builder(String appName) {
            this.appName = appName;
        }

        public B setLink(String link) {
            parameters.putString("link", link);
            return self();
        }

        public B setName(String name) {
            parameters.putString("name", name);
            return self();
        }

        public B setCaption(String caption) {
            parameters.putString("caption", caption);
            return self();
        }

        public B setPicture(String picture) {
            parameters.putString("picture", picture);
            return self();
        }

        public B setDescription(String description) {
            parameters.putString("description", description);
            return self();
        }

        public FacebookDialog build() {
            return new FacebookDialog(appName, parameters);
        }

        abstract B self();
    }

    /**
     * A dialog of the Facebook Messenger app.
     */
    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {

        public MessageDialogBuilder(Activity activity) {
            super("Facebook Messenger");
        }

        @Override
        MessageDialogBuilder self() {
            return this;
        }
    }

    /**
     * A share dialog of the Facebook app.
     */
    public static class ShareDialogBuilder extends Builder<ShareDialogBuilder> {

        public ShareDialogBuilder(Activity activity) {
            super("Facebook");
        }

        @Override
        ShareDialogBuilder self() {
            return this;
        }
    }

    private final String appName;
    private final Bundle parameters;

    private FacebookDialog(String appName, Bundle parameters) {
        this.appName = appName;
        this.parameters = parameters;
    }

    /**
     * No Facebook Messenger app is on the device.
     */
    public static boolean canPresentMessageDialog(Context context, MessageDialogFeature... features) {
        return false;
    }

    /**
     * No Facebook app is on the device.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    /**
     * Always fails: the app that would show the dialog is not on the device.
     */
    public PendingCall present() {
        throw new FacebookException("The " + appName + " app is not on this device; can't share " + parameters.getString("link"));
    }
}
