/*
 * Decides when to show a rate-this-app dialog and records the user's answer. Counts and the
 * reminder time live in a private preferences file, so they persist across instances and launches.
 * The dialog texts are kept only in fields and must be set before showDialogIfNeeded. eventPassed
 * raises a stored counter, and showDialogIfNeeded compares it with the configured minimum and a
 * stored reminder time, then builds the dialog whose button listener writes the next reminder
 * time.
 */
package com.raltatia.photon.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.raltatia.photon.storage.Preferences;
import com.raltatia.photon.system.Device;

import java.util.Calendar;
import java.util.Date;

public class Appirater {
    private static final int defaultMinEventsCount = 5;
    private static final int defaultMinDaysReminderCount = 2;
    public static final String KEY_MIN_EVENTS_COUNT = "minEventsCount";
    public static final String KEY_MIN_DAYS_COUNT = "minDaysCount";
    public static final String KEY_PASSED_EVENTS_COUNT = "passedEventsCount";
    public static final String KEY_DATE_TO_REMIND = "dateToRemind";
    private final Preferences prefs;
    private String title;
    private String message;
    private String rateButtonText;
    private String remindButtonText;
    private String noButtonText;

    public Appirater(Context context) {
        this.prefs = new Preferences(context.getApplicationContext(), "Appirater.prefs");
        Log.v("Appirater", "Appirater minEventsCount: " + getMinEventsCount() + ", minDaysReminderCount: " + getMinDaysReminderCount());
    }

    public int getMinEventsCount() {
        return prefs.receiveInt(KEY_MIN_EVENTS_COUNT, defaultMinEventsCount);
    }

    public void setMinEventsCount(int minEventsCount) {
        prefs.storeInt(KEY_MIN_EVENTS_COUNT, minEventsCount);
    }

    public int getMinDaysReminderCount() {
        return prefs.receiveInt(KEY_MIN_DAYS_COUNT, defaultMinDaysReminderCount);
    }

    public void setMinDaysReminderCount(int minDaysReminderCount) {
        prefs.storeInt(KEY_MIN_DAYS_COUNT, minDaysReminderCount);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRateButtonText(String text) {
        this.rateButtonText = text;
    }

    public void setRemindButtonText(String text) {
        this.remindButtonText = text;
    }

    public void setNoButtonText(String text) {
        this.noButtonText = text;
    }

    public void eventPassed() {
        // The counter is never reset in this class, so once it reaches the minimum only the
        // reminder time keeps the dialog away.
        prefs.storeInt(KEY_PASSED_EVENTS_COUNT, prefs.receiveInt(KEY_PASSED_EVENTS_COUNT, 0) + 1);
    }

    public boolean showDialogIfNeeded(final Context context) {
        // Visible only when both hold. For example, with the default minimum of 5, the fifth
        // eventPassed makes 5 >= 5, and since the reminder time defaults to 0, only the count
        // matters before any answer.
        final boolean isRateAppDialogVisible = prefs.receiveInt(KEY_PASSED_EVENTS_COUNT, 0) >= prefs.receiveInt(KEY_MIN_EVENTS_COUNT, defaultMinEventsCount) && prefs.receiveLong(KEY_DATE_TO_REMIND, 0) <= new Date().getTime();

        if (isRateAppDialogVisible) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Starting from Long.MAX_VALUE means Rate, No and any other button value store
                    // a reminder time no clock reaches, so the dialog is not shown again.
                    long dateToRemind = Long.MAX_VALUE;

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Device.showAppInStore(context, context.getPackageName());
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            Calendar cal = Calendar.getInstance();
                            // Remind later moves the reminder by the configured number of days
                            // from the click, for example the default 2 days.
                            cal.add(Calendar.DATE, prefs.receiveInt(KEY_MIN_DAYS_COUNT, defaultMinDaysReminderCount));
                            dateToRemind = cal.getTime().getTime();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        default:
                    }

                    prefs.storeLong(KEY_DATE_TO_REMIND, dateToRemind);
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(noButtonText, listener);
            builder.setNeutralButton(remindButtonText, listener);
            builder.setPositiveButton(rateButtonText, listener);
            // Cancelling the dialog does not invoke the click listener, so no reminder time is
            // stored and the dialog can return on the next check.
            builder.setCancelable(true);
            builder.create().show();
        }

        return isRateAppDialogVisible;
    }
}
