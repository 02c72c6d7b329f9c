/*
 * Hosts every CPS screen in one activity. Each static start method puts a Mode value, and for most
 * modes an AppDto parcel, into the launch intent. onCreate reads the mode, and addFragment builds
 * the matching fragment or reuses the one restored after recreation. Back presses go to that
 * fragment when it implements BackButtonInteraction, and to the default activity handling
 * otherwise.
 */
package com.seltarex.cps.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.seltarex.cps.R;
import com.seltarex.cps.internal.fragment.AppOfTheDayFragment;
import com.seltarex.cps.internal.fragment.BackButtonInteraction;
import com.seltarex.cps.internal.fragment.DetailsFragment;
import com.seltarex.cps.internal.fragment.FullscreenFragment;
import com.seltarex.cps.internal.fragment.InterstitialFragment;
import com.seltarex.cps.internal.fragment.ListFragment;

public class CpsActivity extends FragmentActivity {
    /**
     * Intent extra keys shared by the start methods and onCreate; the mode travels as a
     * Serializable enum and the data as a Parcelable AppDto.
     */
    private static final String EXTRA_MODE = "com.seltarex.cps.activity.CpsActivity.extra_mode";
    private static final String EXTRA_DATA = "com.seltarex.cps.activity.CpsActivity.extra_data";

    private BackButtonInteraction backButtonInteraction;

    private enum Mode {
        INTERSTITIAL,
        LIST,
        APPOFTHEDAY,
        DETAILS,
    }

    private Mode mode;

    /**
     * Only this entry point uses startActivityForResult, so only the interstitial screen can
     * report a result back to the launching activity under requestCode.
     */
    public static void startInterstitial(Activity context, AppDto interstitial, int requestCode) {
        Intent intent = new Intent(context, CpsActivity.class);
        intent.putExtra(EXTRA_MODE, Mode.INTERSTITIAL);
        intent.putExtra(EXTRA_DATA, interstitial);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The list mode is launched with a mode extra only and no AppDto.
     */
    public static void startList(Context context) {
        Intent intent = new Intent(context, CpsActivity.class);
        intent.putExtra(EXTRA_MODE, Mode.LIST);
        context.startActivity(intent);
    }

    public static void startAppOfTheDay(Activity context, AppDto dto) {
        final Intent intent = new Intent(context, CpsActivity.class);
        intent.putExtra(EXTRA_MODE, Mode.APPOFTHEDAY);
        intent.putExtra(EXTRA_DATA, dto);
        context.startActivity(intent);
        // The transition override must follow startActivity directly. The new screen slides up,
        // and 0 means the old screen gets no exit animation.
        context.overridePendingTransition(R.anim.cps_slide_up, 0);
    }

    public static void startAppDetails(Context context, AppDto dto) {
        final Intent intent = new Intent(context, CpsActivity.class);
        intent.putExtra(EXTRA_MODE, Mode.DETAILS);
        intent.putExtra(EXTRA_DATA, dto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cps_activity_cps);

        try {
            // The catch covers an extra stored under this key with another type. In that case the
            // activity closes before any fragment is added.
            mode = (Mode) getIntent().getSerializableExtra(EXTRA_MODE);
        } catch (ClassCastException e) {
            L.e("invalid activity call, must supply EXTRA_MODE when opening");
            finish();
            return;
        }

        addFragment(mode);
    }

    /**
     * The fragment is built for the mode first, then replaced by any restored fragment, so state
     * and the back handler follow the instance that is actually in the container.
     */
    private void addFragment(Mode mode) {
        Fragment fragment;
        switch (mode) {
            case INTERSTITIAL: {
                AppDto interstitialDto = getIntent().getParcelableExtra(EXTRA_DATA);
                // The same mode gives two different screens, chosen by whether the DTO carries a
                // full-screen image URL.
                if (interstitialDto.isFullScreenCampaign()) {
                    fragment = FullscreenFragment.createInstance(interstitialDto, FullscreenFragment.KIND_INTERSTITIAL);
                } else {
                    fragment = InterstitialFragment.createInstance(interstitialDto);
                }
                break;
            }
            case LIST:
                fragment = new ListFragment();
                break;
            case APPOFTHEDAY: {
                final AppDto appOfTheDayDto = getIntent().getParcelableExtra(EXTRA_DATA);
                if (appOfTheDayDto.isFullScreenCampaign()) {
                    fragment = FullscreenFragment.createInstance(appOfTheDayDto, FullscreenFragment.KIND_APP_OF_THE_DAY);
                } else {
                    fragment = AppOfTheDayFragment.createInstance(appOfTheDayDto);
                }
                break;
            }
            case DETAILS: {
                AppDto appDto = getIntent().getParcelableExtra(EXTRA_DATA);
                fragment = DetailsFragment.createInstance(appDto);
                break;
            }
            default:
                L.e("unknown mode: " + mode);
                finish();
                return;
        }
        // The window background is set only for non-full-screen screens, because FullscreenLayout
        // paints its own translucent black background.
        if (!(fragment instanceof FullscreenFragment)) {
            getWindow().setBackgroundDrawableResource(R.drawable.cps_activity_background);
        }
        // After a recreation the fragment manager has already restored the fragment; that one stays.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (restored != null) {
            fragment = restored;
        }
        // The back handler is taken after the restore check so that it points at the fragment in
        // the container. A freshly built but never-added instance would not be the one the user
        // sees.
        if(fragment instanceof BackButtonInteraction) {
            backButtonInteraction = (BackButtonInteraction) fragment;
        }
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When a fragment handles back, super is not called, so closing the activity is up to that
        // fragment.
        if(backButtonInteraction != null) {
            backButtonInteraction.onBackButtonPressed();
        } else {
            super.onBackPressed();
        }
    }
}
