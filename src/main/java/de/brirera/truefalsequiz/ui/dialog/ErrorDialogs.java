package de.brirera.truefalsequiz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.loader.ApiLoaderCallbacks;
import de.brirera.truefalsequiz.api.request.ApiError;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.ui.activity.MainActivity;
import de.brirera.truefalsequiz.ui.activity.PremiumActivity;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorDialogs {

    /**
     * Builds an error {@link Dialog} for exception {@code e}. {@code e} MUST NOT be premium related.
     * 
     * @param activity
     *            activity in which the Dialog is shown
     * @param e
     *            exception to build dialog for
     * @param stayOnActivity
     *            flag indicating if the app should only dismiss the Dialog or return to the main screen
     */
    public static Dialog buildExceptionDialog(final Activity activity, Exception e, final boolean stayOnActivity) {
        // A null exception still produces a dialog, showing the text "null".
        String errorMsg = (e != null ? e.getMessage() : "null");
        return buildCustomErrorDialog(activity, errorMsg, stayOnActivity);
    }

    /**
     * Builds an error {@link Dialog} for a failed request
     * 
     * @param activity
     *            activity in which the Dialog is shown
     * @param e
     *            exception to build dialog for
     * @param stayOnActivity
     *            flag indicating if the app should only dismiss the Dialog or return to the main screen
     */
    public static Dialog buildRequestErrorDialog(final FragmentActivity activity, Exception e, final boolean stayOnActivity) {
        ErrorInfo errorInfo = ErrorInfo.fromException(activity, e);

        // A missing premium goes to the premium screen; stayOnActivity is ignored on that path.
        if (errorInfo.premiumMissing) {
            return buildPremiumDialog(activity, errorInfo.message);
        } else {
            return buildCustomErrorDialog(activity, errorInfo.message, stayOnActivity);
        }
    }

    /**
     * Builds a retry dialog if available, see {@link ErrorInfo#retryable}.
     */
    public static Dialog buildRequestErrorDialog(final ApiLoaderCallbacks<?> callbacks, final int loaderId, final FragmentActivity activity,
            Exception e) {
        // Unlike the other overload, the dialog is cancelable, and leaving it through a button
        // that is not retry returns to the main screen.
        ErrorInfo errorInfo = ErrorInfo.fromException(activity, e);
        ThemedDialog dialog;

        if (errorInfo.premiumMissing) {
            dialog = buildPremiumDialog(activity, errorInfo.message);
        } else {
            ThemedDialog.Builder builder = new ThemedDialog.Builder(activity).setMessage(errorInfo.message)
                    .setTitle(activity.getString(R.string.s00_api_error_title)).setCancelable(true);

            if (errorInfo.retryable) {
                builder.setPositiveButton(activity.getString(R.string.s00_api_error_button_retry))
                        .setNegativeButton(activity.getString(R.string.s00_api_error_button_cancel))
                        .setOnClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Restarting the same loader id with callbacks reruns the failed
                                    // request without leaving the activity.
                                    activity.getSupportLoaderManager().restartLoader(loaderId, null, callbacks);
                                } else {
                                    activity.startActivity(MainActivity.obtainIntent(activity));
                                    // Finishing after starting MainActivity removes this screen
                                    // from the back stack.
                                    activity.finish();
                                }

                            }
                        }).setButtonsAlignment(ThemedDialog.Builder.ButtonAlignment.HORIZONTAL);
            } else {
                builder.setPositiveButton(activity.getString(R.string.s00_api_error_button)).setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(MainActivity.obtainIntent(activity));
                        activity.finish();
                    }
                });
            }

            dialog = builder.create();
        }

        return dialog;
    }

    /**
     * Builds an error {@link Dialog} to be displayed if Facebook throws an error
     * 
     * @param activity
     *            activity in which the Dialog is shown
     * @param exception
     *            Exception to be displayed on the Dialog
     */
    public static Dialog buildFacebookErrorDialog(final Activity activity, Exception exception) {
        // Falls back to the exception's toString when it has no message, so the dialog is never
        // blank.
        String message = exception.getMessage() == null ? activity.getString(R.string.facebook_error_generic, exception.toString())
                : exception.getMessage();
        return ErrorDialogs.buildCustomErrorDialog(activity, message, true);
    }

    private static ThemedDialog buildPremiumDialog(final Activity activity, String message) {
        return new ThemedDialog.Builder(activity).setMessage(message).setTitle(activity.getString(R.string.s00_api_error_title))
                .setPositiveButton(activity.getString(R.string.s00_api_error_button)).setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This activity stays open; only the dialog is dismissed.
                        activity.startActivity(PremiumActivity.obtainIntent(activity, AbstractTracker.PremiumLocationType.LIST_FULL));
                    }
                }).setCancelable(false).create();
    }

    /**
     * Builds a basic error {@link Dialog}
     * 
     * @param activity
     *            activity in which the Dialog is shown
     * @param message
     *            message to be displayed on the Dialog
     * @param stayOnActivity
     *            flag indicating if the app should only dismiss the Dialog or return to the main screen
     */
    public static ThemedDialog buildCustomErrorDialog(final Activity activity, String message, final boolean stayOnActivity) {
        // Not cancelable, so the only way out is the button, which decides whether to stay or go
        // back to main.
        return new ThemedDialog.Builder(activity).setMessage(message).setTitle(activity.getString(R.string.s00_api_error_title))
                .setPositiveButton(activity.getString(R.string.s00_api_error_button)).setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (!stayOnActivity) {
                            activity.startActivity(MainActivity.obtainIntent(activity));
                            activity.finish();
                        }
                    }
                }).setCancelable(false).create();
    }

    /**
     * Turns an exception into a display message plus flags for retry and missing premium.
     */
    private static final class ErrorInfo {

        static ErrorInfo fromException(Context context, Exception e) {
            if (e instanceof ApiError) {
                // API errors show the server's message and are never retryable; the game limit
                // flag marks a missing premium.
                return new ErrorInfo(false, e.getMessage(), ((ApiError) e).isGameLimitReached());
            } else if (e instanceof TimeoutError || (e != null && (e.getCause() instanceof SocketTimeoutException))
                    || (e != null && (e.getCause() instanceof UnknownHostException))) {
                return new ErrorInfo(true, context.getString(R.string.s00_error_no_internet), false);
            } else if (e instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e;

                // Only 502, 503 and 504 are treated as temporary; other Volley errors fall through
                // to the unknown message.
                if (volleyError.networkResponse != null) {
                    int statusCode = volleyError.networkResponse.statusCode;
                    if (statusCode == HttpURLConnection.HTTP_BAD_GATEWAY || statusCode == HttpURLConnection.HTTP_UNAVAILABLE || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        // server temporary down
                        return new ErrorInfo(true, context.getString(R.string.s00_api_error_temporary), false);
                    }
                }
            }

            // Also covers a null exception and all unmatched types.
            String message = context.getString(R.string.s00_error_unknown);

            return new ErrorInfo(false, message, false);
        }

        final boolean retryable;
        final String message;
        final boolean premiumMissing;

        private ErrorInfo(boolean retryable, String message, boolean premiumMissing) {
            this.retryable = retryable;
            this.message = message;
            this.premiumMissing = premiumMissing;
        }
    }
}
