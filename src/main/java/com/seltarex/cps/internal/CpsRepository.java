/*
 * Fetches three kinds of promotion data through the request factory held by the CpsController
 * singleton. List and app-of-the-day results are stored in the CpsCache singleton under keys built
 * from the service name, email and premium flag, while interstitials are requested fresh every
 * time. App of the day is split into steps: loadAppOfTheDay prefetches it in the background,
 * getAppOfTheDay reads it synchronously from the cache, and removeAppOfTheDay clears it so the
 * next load fetches again.
 */
package com.seltarex.cps.internal;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.seltarex.cps.internal.request.CpsAppOfTheDayResult;
import com.seltarex.cps.internal.request.CpsInterstitialResult;
import com.seltarex.cps.internal.request.CpsListResult;
import com.seltarex.cps.internal.request.CpsRequestFactory;
import com.seltarex.cps.internal.request.CpsRequestListener;
import com.raltatia.photon.remote.ApiRequest;

public class CpsRepository {
    private static final String TAG = CpsRepository.class.getSimpleName();

    private static final String CACHE_KEY_LIST = "cpslist";
    private static final String CACHE_KEY_APP_OF_THE_DAY = "cpsappoftheday";

    /**
     * On a cache hit the listener is called before this method returns. On a miss it is called
     * later from the request callback, and only successful results are cached, so a failure leads
     * to a new request next time.
     */
    public void fetchList(CpsUserInfo userInfo, final OnFetchedListener<CpsListResult> listener) {
        final String email = userInfo.getEmail();
        final boolean isPremium = userInfo.isPremium();
        final String cacheKey = buildKey(CACHE_KEY_LIST, email, isPremium);
        Object cachedResult = CpsCache.getInstance().get(cacheKey);
        // The instanceof test treats a missing entry (null) or a value of another type as a miss.
        if (cachedResult instanceof CpsListResult) {
            L.d("fetchList -- CACHE HIT");
            listener.onFetched((CpsListResult) cachedResult);
        } else {
            L.d("fetchList -- CACHE MISS");
            CpsRequestFactory requestFactory = getRequestFactory();
            ApiRequest<CpsListResult> request = requestFactory.createListRequest(email, isPremium, new CpsRequestListener<CpsListResult>() {
                @Override
                public void onSuccess(CpsListResult result) {
                    CpsCache.getInstance().put(cacheKey, result);
                    listener.onFetched(result);
                }

                @Override
                public void onFail() {
                    listener.onFailed();
                }
            });
            request.execute();
        }
    }

    /**
     * Fire-and-forget: nothing is reported to the caller and failures are ignored. The key is
     * written only on success, so getAppOfTheDay returns null until some load has succeeded.
     */
    public void loadAppOfTheDay(CpsUserInfo userInfo) {
        final String email = userInfo.getEmail();
        final boolean isPremium = userInfo.isPremium();
        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, isPremium);
        if(!CpsCache.getInstance().has(cacheKey)) {
            final CpsRequestFactory requestFactory = getRequestFactory();
            final ApiRequest<CpsAppOfTheDayResult> request = requestFactory.createAppOfTheDayRequest(email, isPremium, new CpsRequestListener<CpsAppOfTheDayResult>() {
                @Override
                public void onSuccess(CpsAppOfTheDayResult result) {
                    L.d("loadAppOfTheDay -- LOADED");
                    CpsCache.getInstance().put(cacheKey, result);
                }

                @Override
                public void onFail() {

                }
            });
            request.execute();
        }
    }

    /**
     * Reads only the cache and returns null on a miss. It does not start a load, so
     * loadAppOfTheDay has to run first.
     */
    public CpsAppOfTheDayResult getAppOfTheDay(CpsUserInfo userInfo) {
        final String email = userInfo.getEmail();
        final boolean isPremium = userInfo.isPremium();
        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, isPremium);
        Object cachedResult = CpsCache.getInstance().get(cacheKey);
        if(cachedResult instanceof CpsAppOfTheDayResult) {
            L.d("getAppOfTheDay -- CACHE HIT");
            return (CpsAppOfTheDayResult) cachedResult;
        } else {
            L.d("getAppOfTheDay -- CACHE MISS");
            return null;
        }
    }

    /**
     * Dropping the entry lets the next loadAppOfTheDay pass its has() check and request fresh
     * data.
     */
    public void removeAppOfTheDay(CpsUserInfo userInfo) {
        final String email = userInfo.getEmail();
        final boolean isPremium = userInfo.isPremium();
        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, isPremium);
        CpsCache.getInstance().remove(cacheKey);
    }

    /**
     * Each call builds and executes a new request. Results go straight to the listener and are not
     * stored.
     */
    public void fetchInterstitial(CpsUserInfo userInfo, final OnFetchedListener<CpsInterstitialResult> listener) {
        L.d("fetchInterstitial -- NO CACHE");
        final String email = userInfo.getEmail();
        final boolean isPremium = userInfo.isPremium();
        final CpsRequestFactory requestFactory = getRequestFactory();
        final ApiRequest<CpsInterstitialResult> request = requestFactory.createInterstitialRequest(email, isPremium, new CpsRequestListener<CpsInterstitialResult>() {
            @Override
            public void onSuccess(CpsInterstitialResult result) {
                listener.onFetched(result);
            }

            @Override
            public void onFail() {
                listener.onFailed();
            }
        });
        request.execute();
    }

    private CpsRequestFactory getRequestFactory() {
        return CpsController.getInstance().getRequestFactory();
    }

    /**
     * For example, buildKey("cpslist", "user", true) gives "cpslist_user_true". A null email
     * becomes the text "null" through string concatenation, and premium and non-premium users get
     * separate entries.
     */
    protected String buildKey(String service, String email, boolean isPremium) {
        return service + "_" + email + "_" + isPremium;
    }

    public interface OnFetchedListener<T> {
        void onFetched(T result);

        void onFailed();
    }
}
