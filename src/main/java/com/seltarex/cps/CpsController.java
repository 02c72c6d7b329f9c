/*
 * A process-wide singleton that holds the library's configuration, request factory, repository,
 * image loader, user info, localized strings, advertiser id and installed-app ids. init() must run
 * before getInstance(), which throws otherwise. init() creates the instance, loads the
 * installed-app ids stored in preferences, asks the server for all apps to recompute which of them
 * are installed, and starts a background lookup of the advertising id. Other classes of the
 * library use it to open store links with tracking counts appended and to start the library's
 * activities. Replacing the user info with an unequal one clears the shared cache.
 */
package com.seltarex.cps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.VolleyError;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsActivity;
import com.seltarex.cps.internal.CpsCache;
import com.seltarex.cps.internal.CpsImageLoader;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.L;
import com.seltarex.cps.internal.Preferences;
import com.seltarex.cps.internal.Util;
import com.seltarex.cps.internal.request.CpsAllAppsResult;
import com.seltarex.cps.internal.request.CpsRequestFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.raltatia.photon.remote.ApiRequest;
import com.raltatia.photon.remote.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * CPS main class.
 * This is the central class of the library.
 * You can get the singleton instance by calling CpsController.getInstance() after initializing it
 * 
 * @see #getInstance()
 * 
 */
public class CpsController {

    /**
     * These are keys into the strings map; getString returns the key itself when no translation is
     * set.
     */
    public final static String STRING_BACK = "back";
    public final static String STRING_CLOSE = "close";
    public final static String STRING_MORE_INFO = "more_info";
    public final static String STRING_MORE_BAR = "more_bar";
    public final static String STRING_RATING_SUM = "cps_rating_sum";
    public final static String STRING_TIPPS = "tipps";
    public final static String STRING_POPULAR = "popular";
    public final static String STRING_APP_OF_THE_DAY = "app_ot_day";
    public final static String STRING_FINDER_TITLE = "finder_title";

    /**
     * Assigned by init(); every call to init() replaces the previous instance.
     */
    private static CpsController instance;
    private CpsConfiguration config;
    private CpsRequestFactory requestFactory;

    private CpsUserInfo userInfo = new CpsUserInfo();
    private CpsRepository repository;
    private CpsImageLoader cpsImageLoader;
    /**
     * Holds the stored ids from preferences until the server check finishes and replaces them. It
     * is read and written only through synchronized methods.
     */
    private ArrayList<Integer> installedAppIds;
    private Map<String, String> strings;
    /**
     * Stays null until the background advertising-id lookup succeeds.
     */
    private String advertiserId;

	private static final String VERSION = "2.4";
	private static final String[] FEATURES = {"fullScreen", "emptyLink"};

    /**
     * Static, so registered features survive later init() calls, and the set ignores duplicate
     * registrations.
     */
    private static final Set<String> clientFeatures = new HashSet<String>();

    public static String getVersion() {
        return VERSION;
    }

    public static String[] getFeatures() {
        // Built-in features come first, followed by client features in HashSet iteration order,
        // which is unspecified.
        List<String> features = new ArrayList<String>(Arrays.asList(FEATURES));
        features.addAll(clientFeatures);
        return features.toArray(new String[features.size()]);
    }

    /**
     * Register an additional CPS feature e.g. &quot;coin&quot;
     *
     * @param feature short string describing feature
     */
	public static void registerClientFeature(String feature) {
        clientFeatures.add(feature);
    }

    /**
     * Get the Instance of CpsController
     *
     * @return CPS provider instance
     */
    public static CpsController getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "CpsController not initialized, please call CpsController.init() in your Application context onCreate()");
        }
        return instance;
    }

    /**
     * Initialize CPS with specified configuration
     *
     * @param config CPS configuration
     * @see CpsConfiguration
     */
    public static void init(CpsConfiguration config) {
        // The instance must be assigned before the lookup starts, because the background task
        // reads the static field.
        instance = new CpsController(config);
        instance.initializeInstalledAppIds(config.getApplicationContext());
        loadAdvertiserId();
    }

    private static void loadAdvertiserId() {
        // get advertiserId from Google Play Services
        Util.execute(new AsyncTask<Void, Object, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // getAdvertisingIdInfo blocks, so it runs in doInBackground. Each caught
                    // failure only prints its stack trace and yields null.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance.getConfiguration().getApplicationContext());
                    if (idInfo != null) {
                        return idInfo.getId();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(String id) {
                super.onPostExecute(id);
                // A null id leaves any previous advertiser id unchanged.
                if (id != null) {
                    instance.setAdvertiserId(id);
                }
            }
        }, new Void[0]);
    }

    /**
     * <b>NOT FOR PUBLIC USE</b>
     *
     * @param context needed to access the preferences
     * @return stored id identifying this device
     */
	public static String getUniqueDeviceId(Context context) {
		return new Preferences(context).getUUID();
	}

    /**
     * <b>NOT FOR PUBLIC USE</b>
     *
     * @return android api version
     */
	public static int getAndroidApiLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	private CpsController(final CpsConfiguration config) {
		this.config = config;
		this.requestFactory = new CpsRequestFactory(config);
        this.repository = new CpsRepository();
        cpsImageLoader = new CpsImageLoader(config.getApplicationContext());
	}

    private void initializeInstalledAppIds(Context context) {
        Preferences settings = new Preferences(context);
        installedAppIds = settings.getStoredInstalledIds();
        // The stored ids are loaded first, so getInstalledAppIds has data while the server request
        // is still pending.
        refreshInstalledAppIds(context);
    }

	private void refreshInstalledAppIds(final Context context) {
		final ApiRequest<CpsAllAppsResult> request = requestFactory.createAllAppsRequest(new RequestListener<CpsAllAppsResult>() {
				@Override
				public void onErrorResponse(VolleyError error) {}
				
				@Override
				public void onResponse(CpsAllAppsResult response) {
                    // Errors, non-ok responses and a null app list all keep the previously stored
                    // ids.
                    if (response.isOk()) {
                        ArrayList<CpsAllAppsResult.AppInfoDto> availableApps = response.getApps();
                        if (availableApps == null) {
                            return;
                        }
                        checkInstalledApps(context, availableApps);
                    }
				}
			});
		request.execute();
	}

	/**
	 * Collects the ids of server apps whose package is installed. getPackageInfo throws
	 * NameNotFoundException for a missing package, so that app is skipped. Example: A installed, B
	 * with an empty package name, and C not installed gives [A's id].
	 */
	protected void checkInstalledApps(Context context, ArrayList<CpsAllAppsResult.AppInfoDto> availableApps) {
		PackageManager pm = context.getPackageManager();
		final ArrayList<Integer> installedAppIds = new ArrayList<Integer>(availableApps.size());
		for (CpsAllAppsResult.AppInfoDto appInfo : availableApps) {
			try {
                final String packageName = appInfo.getPackageName();
                if(packageName != null && !"".equals(packageName)) {
                    pm.getPackageInfo(packageName, 0);
				    installedAppIds.add(appInfo.getId());
                }
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		setInstalledAppIds(context, installedAppIds);
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public CpsUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CpsUserInfo userInfo) {
        // A user info not equal to the current one clears the cache, so results loaded for the
        // previous user are not reused.
        if (this.userInfo != null && !this.userInfo.equals(userInfo)) {
            CpsCache.getInstance().clear();
        }
        this.userInfo = userInfo;
    }

    public CpsRepository getRepository() {
        return repository;
    }

	public CpsRequestFactory getRequestFactory() {
		return requestFactory;
	}

	public CpsConfiguration getConfiguration() {
		return config;
	}

    public void startCpsIntent(Context context, String androidUrl, int appId) {
        // A null link is logged and nothing is opened.
        if (androidUrl == null) {
            L.e("androidLink can not be null");
            return;
        }
        androidUrl = addTrackingParameters(androidUrl, appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidUrl));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e("activity (browser?) not found", e);
        }
    }

    private String addTrackingParameters(String androidUrl, int appId) {
        Preferences prefs = new Preferences(config.getApplicationContext());
        int interstitialViews = prefs.getInterstitialViews(appId);
        int aotdViews = prefs.getAppOfTheDayViews(appId);
        // The counts are joined with "&", never "?". A link ending "?id=7" with 2 interstitial
        // views and 1 app-of-the-day view becomes "?id=7&interstitialViews=2&appOfTheDayViews=1".
        return androidUrl + "&interstitialViews=" + interstitialViews + "&appOfTheDayViews=" + aotdViews;
    }

    public String getString(String key) {
        if (strings != null && strings.containsKey(key)) {
            return strings.get(key);
        } else {
            // Missing translations fall back to the key, so the UI shows the key text rather than
            // null.
            return key;
        }
    }

    public void setStrings(Map<String, String> strings) {
        this.strings = strings;
    }

    /**
     * The ids are persisted first so they survive a restart, then swapped in under the same lock
     * that the getter uses.
     */
    private synchronized void setInstalledAppIds(Context context, ArrayList<Integer> installedAppIds) {
        new Preferences(context).storeInstalledIds(installedAppIds);
        this.installedAppIds = installedAppIds;
    }

    public synchronized ArrayList<Integer> getInstalledAppIds() {
        return installedAppIds;
    }

    /**
     *
     * @see CpsActivity
     */
    public void startDetailsActivity(Context context, AppDto dto) {
        CpsActivity.startAppDetails(context, dto);
    }

    /**
     * The launch helpers below are package-private and delegate to CpsActivity; widgets such as
     * the bar, the interstitial and the app of the day call them.
     */
    void startListActivity(Context context) {
        CpsActivity.startList(context);
    }

    void startInterstitialActivity(Activity context, AppDto interstitial, int requestCode) {
        CpsActivity.startInterstitial(context, interstitial, requestCode);
    }

    void startAppOfTheDay(Activity context, AppDto app) {
        CpsActivity.startAppOfTheDay(context, app);
    }

    public CpsImageLoader getCpsImageLoader() {
        return cpsImageLoader;
    }
}
