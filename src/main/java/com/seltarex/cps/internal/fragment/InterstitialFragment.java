package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
 * works only after the app's seconds have run down. Back acts like cancel. The activity was started
 * for result: RESULT_OK after the store button, RESULT_CANCELED after cancel.
 */
public class InterstitialFragment extends Fragment implements BackButtonInteraction {
    private static final String ARG_APP = "app";

    private AppDto app;
    private Button btnCancel;
    private int secondsLeft;
    private final Handler handler = new Handler();

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            updateCancelButton();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static InterstitialFragment createInstance(AppDto app) {
        final InterstitialFragment fragment = new InterstitialFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_APP, app);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getArguments().getParcelable(ARG_APP);
        // Counted once per showing, not again when the activity is recreated.
        if (savedInstanceState == null) {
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
        final CpsController controller = CpsController.getInstance();

        ((TextView) view.findViewById(R.id.tvName)).setText(app.getName());
        final ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        controller.getCpsImageLoader().loadImage(getActivity(), ivImage, app.getInterstitialImageUrl(ImageSize.createInstance(getActivity())));

        final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(app.getSubmitButtonText());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flurry.trackCpsClick(app.getName(), Flurry.Location.INTERSTITIAL);
                if (app.hasAndroidLink()) {
                    controller.startCpsIntent(getActivity(), app.getAndroidLink(controller.getAdvertiserId()), app.getId());
                }
                close(Activity.RESULT_OK);
            }
        });

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(Activity.RESULT_CANCELED);
            }
        });

        secondsLeft = app.getSeconds();
        updateCancelButton();
        if (secondsLeft > 0) {
            handler.postDelayed(countdown, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(countdown);
        super.onDestroyView();
    }

    private void updateCancelButton() {
        String text = app.getCancelButtonText();
        if (text == null) {
            text = CpsController.getInstance().getString(CpsController.STRING_CLOSE);
        }
        if (secondsLeft > 0) {
            btnCancel.setEnabled(false);
            btnCancel.setText(text + " (" + secondsLeft + ")");
        } else {
            btnCancel.setEnabled(true);
            btnCancel.setText(text);
        }
    }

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
