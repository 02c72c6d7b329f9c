/*
 * Builds GET requests for four service endpoints, each typed through a Gson TypeToken so the
 * response parses into its result class. The constructor fixes the device and app fields once in a
 * CpsParams kept for the factory's lifetime. The three per-user request methods first write the
 * email and premium flag into that same object. The all-apps request skips that step, so it sends
 * whatever values an earlier call left there.
 */
package com.seltarex.cps.internal.request;

import com.seltarex.cps.CpsConfiguration;
import com.seltarex.cps.CpsController;
import com.google.gson.reflect.TypeToken;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.ApiRequestFactory;
import com.raltatia.photon.remote.Parameters;
import com.raltatia.photon.remote.RequestListener;

import java.util.ArrayList;

public class CpsRequestFactory extends ApiRequestFactory {

    private CpsParams params;

    public CpsRequestFactory(CpsConfiguration config) {
        super(config.getApplicationContext(), config.getServiceHost());
        params = new CpsParams();
        params.setAppId(config.getAppId());
        params.setDeviceId(CpsController.getUniqueDeviceId(config.getApplicationContext()));
        // isTablet is always sent as 0 and os as android; osVersion is the API level as a string,
        // e.g. 21 becomes "21".
        params.setIsTablet(0);
        params.setLanguage(config.getLanguage());
        params.setOs("android");
        params.setOsVersion(String.valueOf(CpsController.getAndroidApiLevel()));
        params.setSecret(config.getAppSecret());
    }


    private Parameters createArgs(String email, boolean isPremium) {
        params.setEmail(email);
        params.setIsPremium(isPremium);
        return createArgs();
    }

    private Parameters createArgs() {
        Parameters args = new Parameters()
                .add("deviceId", params.getDeviceId())
                .add("language", params.getLanguage())
                .add("appId", params.getAppId())
                .add("os", params.getOs())
                .add("osVersion", params.getOsVersion())
                .add("isTablet", params.getIsTablet())
                .add("isPremium", params.getIsPremium())
                .add("hash", params.getSignatureHash());

        String email = params.getEmail();
        // The email key is left out entirely when no email is set, rather than sent empty.
        if(email != null) args.add("email", params.getEmail());

        String[] features = CpsController.getFeatures();
        // Features go out as indexed keys, e.g. two features give features[0] and features[1].
        for(int i = 0; i < features.length; i++) {
            args.add("features[" + i + "]", features[i]);
        }

        CpsController controller  = CpsController.getInstance();

        ArrayList<Integer> installedAppIds = controller.getInstalledAppIds();
        // The controller's list replaces the stored one only when it is not null; otherwise the
        // ids kept from an earlier call are sent again.
        if(installedAppIds != null) {
            params.setInstalledAppIds(installedAppIds);
        }

        ArrayList<Integer> installedApps = params.getInstalledAppIds();
        for(int i = 0; i < installedApps.size(); i++) {
            args.add("installedApps[" + i + "]", installedApps.get(i).intValue());
        }

        return args;
    }


    public ApiRequest<CpsListResult> createListRequest(String email, boolean isPremium, RequestListener<CpsListResult> listener) {
        // The anonymous TypeToken subclass keeps the generic result type available at runtime for
        // parsing.
        return createGetRequest(new TypeToken<CpsListResult>() {}, "/listapps", listener, createArgs(email, isPremium));
    }

    public ApiRequest<CpsInterstitialResult> createInterstitialRequest(String email, boolean isPremium, RequestListener<CpsInterstitialResult> listener) {
        return createGetRequest(new TypeToken<CpsInterstitialResult>() {}, "/interstitial", listener, createArgs(email, isPremium));
    }

    public ApiRequest<CpsAppOfTheDayResult> createAppOfTheDayRequest(String email, boolean isPremium, RequestListener<CpsAppOfTheDayResult> listener) {
        return createGetRequest(new TypeToken<CpsAppOfTheDayResult>() {}, "/appoftheday", listener, createArgs(email, isPremium));
    }

    public ApiRequest<CpsAllAppsResult> createAllAppsRequest(RequestListener<CpsAllAppsResult> listener) {
        return createGetRequest(new TypeToken<CpsAllAppsResult>() {}, "/allapps", listener, createArgs());
    }
}
