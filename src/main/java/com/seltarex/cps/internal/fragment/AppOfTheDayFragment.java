/*
 * Shows the app of the day, handed in as an argument, and counts each showing in the CPS
 * preferences. The view is inflated from a layout and then filled from the app and the
 * controller's strings. Its image is loaded at the size for the device's screen density. Each of
 * the three buttons ends the activity. Close only finishes it. More info first starts the details
 * screen. The store button first tracks the click and opens the store page.
 */
package com.seltarex.cps.internal.fragment;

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
 * Shows the app of the day: title, image, name, a button to its details, a button to its store
 * page and a close button.
 */
public class AppOfTheDayFragment extends AppFragment {

    public static AppOfTheDayFragment createInstance(AppDto app) {
        return withApp(new AppOfTheDayFragment(), app);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs to run first, because it reads app from the arguments and the view count below
        // uses app.
        super.onCreate(savedInstanceState);
        // Counted once per showing, not again when the activity is recreated.
        if (savedInstanceState == null) {
            new Preferences(getActivity()).incrementAppOfTheDayViews(app.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cps_fragment_appoftheday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CpsController controller = CpsController.getInstance();

        ((TextView) view.findViewById(R.id.tvTitle)).setText(controller.getString(CpsController.STRING_APP_OF_THE_DAY));
        ((TextView) view.findViewById(R.id.tvName)).setText(app.getName());
        final ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        controller.getCpsImageLoader().loadImage(getActivity(), ivImage, app.getAppOfTheDayImageUrl(ImageSize.createInstance(getActivity())));

        final Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setText(controller.getString(CpsController.STRING_CLOSE));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        final Button btnMoreInfo = (Button) view.findViewById(R.id.btnMoreInfo);
        btnMoreInfo.setText(controller.getString(CpsController.STRING_MORE_INFO));
        btnMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the details screen from this activity while it is still alive, then
                // finishes this one.
                controller.startDetailsActivity(getActivity(), app);
                getActivity().finish();
            }
        });

        final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(app.getSubmitButtonText());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openStore tracks the click even when the app has no store link; the activity
                // finishes in either case.
                openStore(Flurry.Location.APP_OF_THE_DAY);
                getActivity().finish();
            }
        });
    }
}
