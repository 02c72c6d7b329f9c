package com.seltarex.cps;

import android.app.Activity;

import com.seltarex.cps.internal.request.CpsAppOfTheDayResult;

/**
 * Needs an Activity because the default display starts an activity for the cached app.
 */
public class CpsAppOfTheDay {

    private Activity context;
    private CpsController controller;
    private FeatureHandler customFeatureHandler;

    /**
     * @param context Activity context used to open further activities
     */
    public CpsAppOfTheDay(Activity context) {
        this.context = context;
        this.controller = CpsController.getInstance();
    }

	/**
	* this method will do network request and load appOfTheDay into cache.
	*/
    public void loadIntoCache() {
        controller.getRepository().loadAppOfTheDay(controller.getUserInfo());
    }

    public void registerCustomFeature(FeatureHandler customFeatureHandler) {
        this.customFeatureHandler = customFeatureHandler;
    }
	/**
	* call this method for showing appOfTheDay from cache.
	* the cache then will be cleared.
	*/
    public void showIfCached() {
        CpsAppOfTheDayResult appResult = controller.getRepository().getAppOfTheDay(controller.getUserInfo());
        if (appResult != null && appResult.getApp() != null) {
            // Removed before showing, so a failing or custom handler still never gets the same
            // entry twice.
            controller.getRepository().removeAppOfTheDay(controller.getUserInfo());
            // A registered handler that returns true takes over, and the default activity is not
            // started.
            if (customFeatureHandler == null || !customFeatureHandler.handle(appResult)) {
                controller.startAppOfTheDay(context, appResult.getApp());
            }
        }
    }

    public interface FeatureHandler {
        boolean handle(CpsAppOfTheDayResult appOfTheDayResult);
    }
}
