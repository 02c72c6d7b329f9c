/*
 * Lists the invite channels, each carrying a sort priority, a title and icon resource, and a
 * tracking type. Each constant overrides isAvailable to test the device and onShare to start its
 * channel. Every onShare override first calls the base method so the invite is tracked before
 * anything is launched. Both Facebook entries hand off to the activity's publishFacebook.
 * InviteAdapter filters the constants with isAvailable and orders them with COMPARATOR.
 */
package de.brirera.truefalsequiz.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.widget.FacebookDialog;
import com.raltatia.photon.system.Sharer;
import com.raltatia.photon.system.Sharer.KnownApp;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.tracking.AbstractTracker.InviteType;
import de.brirera.truefalsequiz.tracking.Tracking;
import de.brirera.truefalsequiz.ui.activity.AbstractActivity;

import java.util.Comparator;

/**
 * Listable items for sharing for users invite option.
 *
 */
public enum Share {

    WHATSAPP(4, R.string.s03a_whatsapp, R.drawable.ic_whatsapp, InviteType.WHATSAPP) {

        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);

            // Any exception from targeting WhatsApp directly falls back to a generic chooser with
            // the same text, so the invite still goes out.
            try {
                shareWithSpecificApp(activity, KnownApp.WHATSAPP, activity.getString(R.string.s03a_share_text_US, getUserName(activity)));
            } catch (Exception ex) {
                shareWithChooser (activity, activity.getString(R.string.s03a_share_text_US, getUserName(activity)));
            }
        }

        @Override
        public boolean isAvailable(Context context) {
            return Sharer.isAvailable(context, KnownApp.WHATSAPP);
        }
    },

    TWITTER(6, R.string.s03a_twitter, R.drawable.ic_twitter, InviteType.TWITTER) {
        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);

            try {
                // Twitter uses its own text resource; the fallback chooser sends that same text.
                shareWithSpecificApp(activity, KnownApp.TWITTER, activity.getString(R.string.s03a_share_text_twitter_US, getUserName(activity)));
            } catch (Exception ex) {
                shareWithChooser (activity, activity.getString(R.string.s03a_share_text_twitter_US, getUserName(activity)));
            }
        }

        @Override
        public boolean isAvailable(Context context) {
            return Sharer.isAvailable(context, KnownApp.TWITTER);
        }
    },

    SMS (2, R.string.s03a_message, R.drawable.ic_sms, InviteType.SMS) {

        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);

            // The intent is rebuilt here with the same helper isAvailable uses, so what was
            // offered matches what is launched.
            Intent sendIntent = createSmsIntent();
            sendIntent.putExtra("sms_body", activity.getString(R.string.s03a_share_text_US, getUserName(activity)));
            activity.startActivity(sendIntent);

        }

        private Intent createSmsIntent (){
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:")); // This ensures only SMS apps respond
            return sendIntent;
        }

        @Override
        public boolean isAvailable(Context context) {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the check to activities that could handle the plain view
            // intent launched in onShare.
            return packageManager.resolveActivity(createSmsIntent(), PackageManager.MATCH_DEFAULT_ONLY) != null;
        }
    },

    FACEBOOK_MESSENGER (1, R.string.s03a_messenger, R.drawable.ic_facebook_messenger, InviteType.FB_MESSENGER) {

        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);
            // Without blocking Messenger, publishFacebook tries the message dialog, then the share
            // dialog, then the feed dialog, logging in first if needed.
            activity.publishFacebook();
        }

        @Override
        public boolean isAvailable(Context context) {
            return FacebookDialog.canPresentMessageDialog(context, FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG);
        }
    },
    FACEBOOK (3, R.string.s03a_facebook_request, R.drawable.ic_facebook, InviteType.FB) {
        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);
            activity.publishFacebook();
        }

        @Override
        public boolean isAvailable(Context context) {
            // Defined as the negation of FACEBOOK_MESSENGER, so exactly one of the two Facebook
            // entries is listed on any device.
            return !FACEBOOK_MESSENGER.isAvailable(context);
        }
    },

    EMAIL (5, R.string.s03a_mail, R.drawable.ic_email, InviteType.EMAIL) {

        @Override
        public void onShare(AbstractFacebookActivity activity, ShareData data) {
            super.onShare(activity, data);

            // A mailto URI with an empty recipient; wrapping it in a chooser lets the user pick
            // the mail app.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","", null));
            // The subject takes the name from the passed ShareData, while the body reads it from
            // user storage through getUserName.
            String subject = activity.getString(R.string.s03a_share_email_subject,data.username);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.s03a_share_email_text_US, getUserName(activity)));
            activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.s03a_email_chooser_title)));
        }

        @Override
        public boolean isAvailable(Context context) {
            // Always listed, so the invite list is never empty.
            return true;
        }
    };

    public static final Comparator<Share> COMPARATOR = new Comparator<Share>() {

        @Override
        public int compare(Share object1, Share object2) {
            // Plain subtraction cannot overflow because priorities are small; for example SMS (2)
            // against FACEBOOK (3) gives -1, so SMS sorts first.
            return object1.priority - object2.priority;
        }
    };

    private Share(int priority, int titleId, int iconId, InviteType type) {
        this.priority = priority;
        this.titleId = titleId;
        this.iconId = iconId;
        this.type = type;
    }

    private final int priority;
    
    private final int titleId;
    private final int iconId;
    private final InviteType type;

    /**
     * Returns the resource id of the icon.
     * 
     * @return The id of the icon.
     */
    int getIconId() {
        return iconId;
    }

    /**
     * Returns the resource id of the title.
     * 
     * @return The id of the title.
     */
    int getTitleId() {
        return titleId;
    }

    /**
     * Fired, when the user clicks on the intent.
     * 
     * @param data The share data.
     */
    public void onShare(AbstractFacebookActivity activity, ShareData data) {
        // Tracking only; each constant's override launches the actual share after this call.
        Tracking.getInstance().invitePerformed(type);
    }

    /**
     * Gets the invite type.
     *
     * @return The invite type.
     */
    public InviteType getInviteType() {
        return type;
    }

    /**
     * Checks whether this Share opportunity is available on this device. This is usually an intent action from an app that is not installed or unsupported.
     *
     * @param context The context.
     *
     * @return <code>true</code> if the sharing opportunity can be used. Otherwise <code>false</code>.
     */
    public abstract boolean isAvailable(Context context);

    /**
     * Extra share information.
     */
    public static final class ShareData {

        /**
         * In the shown code, only EMAIL reads this, for its subject line.
         */
        final String username;

        public ShareData(String username) {
            this.username = username;
        }
    }

    /**
     * Exceptions from starting the targeted app propagate to the caller, which is what triggers
     * the chooser fallback in WHATSAPP and TWITTER.
     */
    void shareWithSpecificApp(AbstractActivity activity, KnownApp specificApp, String baseMessage) {
        Sharer sharer = new Sharer(activity);
        sharer.setApp(specificApp);
        sharer.setText(baseMessage);
        sharer.startActivity();
    }

    void shareWithChooser (AbstractActivity activity, String baseMessage) {
        Sharer sharer = new Sharer(activity);
        sharer.setText(baseMessage);
        sharer.startActivityWithChooser(activity.getString(R.string.s03a_default_chooser_title));
    }

    String getUserName(Context context) {
        // Casts the application context to TrueOrFalse and reads the stored current user's name
        // for the share texts.
        TrueOrFalse app = (TrueOrFalse) context.getApplicationContext();
        return app.getUserStorage().getUser().getUsername();
    }
}
