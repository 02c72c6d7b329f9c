/*
 * Builds and runs a full-screen campaign screen, either interstitial or app of the day, with the
 * kind kept in the fragment arguments next to the app. onCreate counts one view for that kind.
 * onCreateView builds the layout, wires the buttons and starts the countdown. The inherited
 * countdown then calls updateCountdown, which swaps the countdown number for the close button once
 * no seconds are left.
 */
package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.os.Bundle;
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
 * close button appears. The button opens the store page (or just closes when the app has no link).
 */
public class FullscreenFragment extends CountdownFragment {
    private static final String ARG_KIND = "kind";

    public static final int KIND_INTERSTITIAL = 1;
    public static final int KIND_APP_OF_THE_DAY = 2;

    private FullscreenLayout layout;

    /**
     * The kind goes into the same arguments bundle that withApp fills, so it is still there when
     * the fragment is recreated from its arguments.
     */
    public static FullscreenFragment createInstance(AppDto app, int kind) {
        final FullscreenFragment fragment = withApp(new FullscreenFragment(), app);
        fragment.getArguments().putInt(ARG_KIND, kind);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted once per showing, not again when the activity is recreated.
        if (savedInstanceState == null) {
            final Preferences prefs = new Preferences(getActivity());
            final int kind = getArguments().getInt(ARG_KIND);
            // Any kind other than these two constants shows the screen without counting a view.
            if (kind == KIND_INTERSTITIAL) {
                prefs.incrementInterstitialViews(app.getId());
            } else if (kind == KIND_APP_OF_THE_DAY) {
                prefs.incrementAppOfTheDayViews(app.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be assigned before startCountdown below, because updateCountdown reads
        // its views.
        layout = new FullscreenLayout(getActivity());

        // The image URL is sized to the screen width in pixels, so a wider display asks for a
        // wider image.
        final int widthPx = getResources().getDisplayMetrics().widthPixels;
        CpsController.getInstance().getCpsImageLoader().loadImage(getActivity(), layout.getIvCampaign(), app.getFullScreenImageUrl(ImageSize.createInstanceForFullscreen(widthPx)));

        layout.getBtnCta().setText(app.getSubmitButtonText());
        layout.getBtnCta().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store opens first and the fragment then closes with RESULT_OK, telling the
                // caller that the user took the offer.
                openStore(Flurry.Location.FULLSCREEN);
                close(Activity.RESULT_OK);
            }
        });

        // The close icon and the separate close area share this listener, so both behave exactly
        // like the back button.
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        };
        layout.getIbtnClose().setOnClickListener(closeListener);
        layout.getViewClose().setOnClickListener(closeListener);
        startCountdown();
        return layout;
    }

    @Override
    protected void updateCountdown() {
        // With secondsLeft at 3 the countdown shows "3" and the close icon stays gone; at 0 or
        // below the number hides and the close icon appears.
        if (secondsLeft > 0) {
            layout.getTvCountdown().setText(String.valueOf(secondsLeft));
            layout.getTvCountdown().setVisibility(View.VISIBLE);
            layout.getIbtnClose().setVisibility(View.GONE);
        } else {
            layout.getTvCountdown().setVisibility(View.GONE);
            layout.getIbtnClose().setVisibility(View.VISIBLE);
        }
    }
}
