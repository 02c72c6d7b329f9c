package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.Flurry;
import com.seltarex.cps.internal.FullscreenLayout;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.Preferences;

/**
 * Shows a full-screen campaign, as interstitial (kind 1) or as app of the day (kind 2): the
 * campaign image, a call-to-action button and a countdown of the app's seconds, after which the
 * close button appears. The button opens the store page (or just closes when the app has no link);
 * close and back finish the activity, with RESULT_OK after the button and RESULT_CANCELED after
 * close, for a caller that started it for result.
 */
public class FullscreenFragment extends Fragment implements BackButtonInteraction {
    private static final String ARG_APP = "app";
    private static final String ARG_KIND = "kind";

    private static final int KIND_INTERSTITIAL = 1;
    private static final int KIND_APP_OF_THE_DAY = 2;

    private AppDto app;
    private FullscreenLayout layout;
    private int secondsLeft;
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

    public static FullscreenFragment createInstance(AppDto app, int kind) {
        final FullscreenFragment fragment = new FullscreenFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_APP, app);
        args.putInt(ARG_KIND, kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getArguments().getParcelable(ARG_APP);
        // Counted once per showing, not again when the activity is recreated.
        if (savedInstanceState == null) {
            final Preferences prefs = new Preferences(getActivity());
            final int kind = getArguments().getInt(ARG_KIND);
            if (kind == KIND_INTERSTITIAL) {
                prefs.incrementInterstitialViews(app.getId());
            } else if (kind == KIND_APP_OF_THE_DAY) {
                prefs.incrementAppOfTheDayViews(app.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CpsController controller = CpsController.getInstance();
        layout = new FullscreenLayout(getActivity());

        final int widthPx = getResources().getDisplayMetrics().widthPixels;
        controller.getCpsImageLoader().loadImage(getActivity(), layout.getIvCampaign(), app.getFullScreenImageUrl(ImageSize.createInstanceForFullscreen(widthPx)));

        layout.getBtnCta().setText(app.getSubmitButtonText());
        layout.getBtnCta().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flurry.trackCpsClick(app.getName(), Flurry.Location.FULLSCREEN);
                if (app.hasAndroidLink()) {
                    controller.startCpsIntent(getActivity(), app.getAndroidLink(controller.getAdvertiserId()), app.getId());
                }
                close(Activity.RESULT_OK);
            }
        });

        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        };
        layout.getIbtnClose().setOnClickListener(closeListener);
        layout.getViewClose().setOnClickListener(closeListener);

        secondsLeft = app.getSeconds();
        updateCountdown();
        if (secondsLeft > 0) {
            handler.postDelayed(countdown, 1000);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(countdown);
        super.onDestroyView();
    }

    private void updateCountdown() {
        if (secondsLeft > 0) {
            layout.getTvCountdown().setText(String.valueOf(secondsLeft));
            layout.getTvCountdown().setVisibility(View.VISIBLE);
            layout.getIbtnClose().setVisibility(View.GONE);
        } else {
            layout.getTvCountdown().setVisibility(View.GONE);
            layout.getIbtnClose().setVisibility(View.VISIBLE);
        }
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

    private void close(int resultCode) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
