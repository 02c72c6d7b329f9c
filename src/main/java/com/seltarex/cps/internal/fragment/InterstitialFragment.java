/*
 * Builds an interstitial screen from an inflated layout. It counts one interstitial view on first
 * creation, fills name, image and buttons in onViewCreated, and then starts the inherited
 * countdown. updateCountdown keeps the cancel button disabled, showing the remaining seconds,
 * until the count reaches zero. The two buttons close with different results: OK after opening the
 * store, CANCELED after cancel.
 */
package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.R;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.Flurry;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.Preferences;

/**
 * Shows one app as interstitial: name, image, a button to its store page and a cancel button that
 * works only after the app's seconds have run down.
 */
public class InterstitialFragment extends CountdownFragment {

    /**
     * Kept as a field because updateCountdown changes it on every tick; it is null until
     * onViewCreated has run.
     */
    private Button btnCancel;

    public static InterstitialFragment createInstance(AppDto app) {
        return withApp(new InterstitialFragment(), app);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted once per showing, not again when the activity is recreated.
        if (savedInstanceState == null) {
            // Only the interstitial counter is raised here, because this fragment has no kind
            // argument.
            new Preferences(getActivity()).incrementInterstitialViews(app.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cps_fragment_interstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tvName)).setText(app.getName());
        final ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        // The image size is derived from the activity, unlike the full-screen screen, which sizes
        // its image by screen width.
        CpsController.getInstance().getCpsImageLoader().loadImage(getActivity(), ivImage, app.getInterstitialImageUrl(ImageSize.createInstance(getActivity())));

        final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(app.getSubmitButtonText());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(Flurry.Location.INTERSTITIAL);
                // Closing with RESULT_OK after openStore lets the caller tell a store visit apart
                // from a cancel.
                close(Activity.RESULT_OK);
            }
        });

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes with RESULT_CANCELED and never opens the store.
                close(Activity.RESULT_CANCELED);
            }
        });
        // The countdown starts only after btnCancel is found, because its first update writes to
        // that button.
        startCountdown();
    }

    @Override
    protected void updateCountdown() {
        String text = app.getCancelButtonText();
        // An app without its own cancel text falls back to the controller's shared close string.
        if (text == null) {
            text = CpsController.getInstance().getString(CpsController.STRING_CLOSE);
        }
        // With the text "Close" and 5 seconds left, the button is disabled and reads "Close (5)";
        // at 0 it is enabled and reads "Close".
        if (secondsLeft > 0) {
            btnCancel.setEnabled(false);
            btnCancel.setText(text + " (" + secondsLeft + ")");
        } else {
            btnCancel.setEnabled(true);
            btnCancel.setText(text);
        }
    }
}
