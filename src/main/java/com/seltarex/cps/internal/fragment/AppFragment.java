package com.seltarex.cps.internal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.Flurry;

/**
 * A CpsActivity fragment that shows one app, handed in as argument, with a button to its store page.
 */
public abstract class AppFragment extends Fragment {
    private static final String ARG_APP = "app";

    protected AppDto app;

    static <T extends AppFragment> T withApp(T fragment, AppDto app) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_APP, app);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getArguments().getParcelable(ARG_APP);
    }

    /**
     * Tracks the click and opens the app's store page, when it has one.
     */
    protected void openStore(Flurry.Location location) {
        final CpsController controller = CpsController.getInstance();
        Flurry.trackCpsClick(app.getName(), location);
        if (app.hasAndroidLink()) {
            controller.startCpsIntent(getActivity(), app.getAndroidLink(controller.getAdvertiserId()), app.getId());
        }
    }
}
