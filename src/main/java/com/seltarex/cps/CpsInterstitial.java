package com.seltarex.cps;

import android.app.Activity;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.request.CpsInterstitialResult;

/**
 * This Class controls the cps interstitials
 * Preview an App and redirect to app store
 */
public class CpsInterstitial {

    private CpsController controller;
    private CpsOnReadyListener onReadyListener;
    private AppDto interstitialApp;

    public CpsInterstitial() {
        this.controller = CpsController.getInstance();
    }

    /**
     * Set a listener to get informed when an interstitial is fetched and ready for display
     *
     * @param onReadyListener
     */
    public void setOnReadyListener(CpsOnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    /**
     * Loads the interstitial from cps server in background
     * @see #isReady()
     * @see #showForResult(Activity, int)
     */
    public void load() {
        CpsUserInfo userInfo = controller.getUserInfo();
        // Premium users never fetch, so isReady stays false and no listener is called.
        if (!userInfo.isPremium()) {
            controller.getRepository().fetchInterstitial(userInfo, new CpsRepository.OnFetchedListener<CpsInterstitialResult>() {
                @Override
                public void onFetched(CpsInterstitialResult result) {
                    // The result app can be null, leaving isReady false even though onReady fires.
                    interstitialApp = result.getApp();
                    if(onReadyListener != null) {
                        onReadyListener.onReady();
                    }
                }
                @Override
                public void onFailed() {
                    if(onReadyListener != null) {
                        onReadyListener.onFailed();
                    }
                }
            });
        }
    }

	/**
	 * call this method when you want to show the Interstitial.
     * If isReady() returns false you can not call this methode
     *
     * @param context
     * @param requestCode used in onActivityResult()
     * @see #isReady()
     * @see #load()
	 */
	public void showForResult(Activity context, int requestCode) {
        // Passes whatever is loaded, including null if called before isReady is true.
        controller.startInterstitialActivity(context, interstitialApp, requestCode);
        // Cleared so an interstitial is shown only once; call load again for the next one.
        interstitialApp = null;
    }

    /**
     *
     * @return true if an interstitial is loaded and can be shown
     * @see #load()
     * @see #showForResult(Activity, int)
     */
    public boolean isReady() {
        return interstitialApp != null;
    }
}
