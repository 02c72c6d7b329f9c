package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.os.Handler;

/**
 * An app fragment that can be closed only once the app's seconds have run down; back acts like
 * close then. The activity was started for result: RESULT_OK after the store button,
 * RESULT_CANCELED after close.
 */
public abstract class CountdownFragment extends AppFragment implements BackButtonInteraction {
    protected int secondsLeft;
    private final Handler handler = new Handler();

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            updateCountdown();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Shows the remaining seconds, or the way to close once they are over.
     */
    protected abstract void updateCountdown();

    protected void startCountdown() {
        secondsLeft = app.getSeconds();
        updateCountdown();
        if (secondsLeft > 0) {
            handler.postDelayed(countdown, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(countdown);
        super.onDestroyView();
    }

    /**
     * Closes only once the countdown is over.
     */
    @Override
    public void onBackButtonPressed() {
        if (secondsLeft <= 0) {
            close(Activity.RESULT_CANCELED);
        }
    }

    protected void close(int resultCode) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
