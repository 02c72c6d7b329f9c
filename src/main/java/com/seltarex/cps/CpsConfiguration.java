package com.seltarex.cps;

import android.content.Context;

/**
 * Settings for CPS, handed to CpsController.init.
 *
 * @see CpsController#init(CpsConfiguration)
 */
public class CpsConfiguration {

    private Context applicationContext;
    private int appId;
    private String appSecret;
    private String language;
    private String serviceHost;

    /**
     * @param applicationContext the application context
     * @param appId id of this app at the CPS service
     * @param appSecret secret of this app at the CPS service, used to sign the requests
     * @param language language code sent with every request, e.g. "de"
     * @param serviceHost base url of the CPS service without a trailing slash
     */
    public CpsConfiguration(Context applicationContext, int appId, String appSecret, String language, String serviceHost) {
        this.applicationContext = applicationContext;
        this.appId = appId;
        this.appSecret = appSecret;
        this.language = language;
        this.serviceHost = serviceHost;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getLanguage() {
        return language;
    }

    public String getServiceHost() {
        return serviceHost;
    }
}
