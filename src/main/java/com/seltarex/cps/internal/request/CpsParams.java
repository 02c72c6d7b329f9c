/*
 * Holds the values that go with a request, plus the installed app ids, all set through setters.
 * getSignatureHash combines the device id, app id and secret into a SHA-1 hex string, so the
 * secret only travels in hashed form through that method.
 */
package com.seltarex.cps.internal.request;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * The values sent with every CPS request.
 */
public class CpsParams {

    private int appId;
    private String deviceId;
    private int isTablet;
    private String language;
    private String os;
    private String osVersion;
    /**
     * Has no getter; in this class only getSignatureHash reads it.
     */
    private String secret;
    private String email;
    private boolean isPremium;
    /**
     * Starts as an empty list, so callers can read or add to it without setting it first.
     */
    private ArrayList<Integer> installedAppIds = new ArrayList<Integer>();

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsTablet() {
        return isTablet;
    }

    public void setIsTablet(int isTablet) {
        this.isTablet = isTablet;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public ArrayList<Integer> getInstalledAppIds() {
        return installedAppIds;
    }

    public void setInstalledAppIds(ArrayList<Integer> installedAppIds) {
        this.installedAppIds = installedAppIds;
    }

    /**
     * Lowercase hex SHA-1 of deviceId + appId + secret (UTF-8); the server checks it with the
     * secret it knows for the app id.
     */
    public String getSignatureHash() {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is turned into an unchecked
            // exception and callers need no checked handling.
            throw new IllegalStateException(e);
        }
        // String concatenation writes appId in decimal between the two strings; a null deviceId or
        // secret becomes the text "null".
        final byte[] hash = digest.digest((deviceId + appId + secret).getBytes(Charset.forName("UTF-8")));
        // Two hex digits per byte; SHA-1 gives 20 bytes, so the result is always 40 characters.
        final StringBuilder result = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The mask turns the signed byte into 0 to 255, so a byte of -1 becomes "ff" and a
            // byte of 10 becomes "0a".
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }
}
