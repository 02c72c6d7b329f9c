/*
 * Holds one promoted app entry that Gson fills from server JSON by matching the private field
 * names, so keys absent from the JSON keep the defaults set here, such as name "unknown" and an
 * empty feature. The same Gson JSON form carries the object through a Parcel: writeToParcel writes
 * a single string and CREATOR parses it back, so there is no per-field write order to keep in
 * sync. The image URL fields hold format templates that the getters fill with an ImageSize name.
 * The Android link getter can append an advertising id as a query parameter.
 */
package com.seltarex.cps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDto implements Parcelable {
    private int id;
    private int barPosition;
    private int listPosition;
    private boolean isRaltatiaApp;
    private int seconds;
    private String name = "unknown";
    private String description;
    private Genre genre;
    private Evaluation evaluation;
    private String iconUrl;
    private String interstitialImageUrl;
    private String fullScreenImageUrl;
    private boolean isAppOfTheDay;
    private String appOfTheDayImageUrl;
    private ArrayList<String> imageUrls;
    private String price;
    private String oldPrice;
    private String androidLink;
    private boolean registered;
    private String submitButtonText;
    private String cancelButtonText;
    /**
     * Gson skips transient fields, so JSON and parcels never carry this value. Every instance,
     * including one rebuilt from a Parcel, draws a fresh value from 0 to 99, because Math.random()
     * is below 1 before it is scaled by 100 and truncated.
     */
    private final transient int randomListPosition = (int) (Math.random() * 100);
    private String feature = "";

    /**
     * Colours are stored without an alpha byte; the getters add full opacity.
     */
    public static class Genre {
        private String name = "none";
        private int backgroundColor = 0x00000000;
        private int textColor = 0x00FF0000;

        public String getName() {
            return name;
        }

        public int getBackgroundColor() {
            // ORing in 0xFF000000 forces alpha to 255, so the default text colour 0x00FF0000 comes
            // back as opaque 0xFFFF0000.
            return 0xFF000000 | backgroundColor;
        }

        public int getTextColor() {
            return 0xFF000000 | textColor;
        }
    }

    public static class Evaluation {
        private float totalRating;
        private TreeMap<String, Float> ratings;
        private String conclusion;
        private boolean mustHave;

        public float getTotalRating() {
            return totalRating;
        }

        public TreeMap<String, Float> getRatings() {
            return ratings;
        }

        public String getConclusion() {
            return conclusion;
        }

        public boolean isMustHave() {
            return mustHave;
        }
    }

    /**
     * The org.json object is turned back into text so that Gson can map it onto the fields by
     * name.
     */
    public static AppDto fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), AppDto.class);
    }

    /**
     * Entries that cannot be read as JSON objects are logged and skipped, so the result can be
     * shorter than the input array. The list is presized to the input length.
     */
    public static ArrayList<AppDto> fromJson(JSONArray json) {
        final ArrayList<AppDto> result = new ArrayList<AppDto>(json.length());
        for (int i = 0; i < json.length(); i++) {
            final JSONObject jsonObject;
            try {
                jsonObject = json.getJSONObject(i);
            } catch (JSONException e) {
                L.e(e.getMessage());
                continue;
            }
            result.add(fromJson(jsonObject));
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The whole object becomes one JSON string, and flags are not used. createFromParcel must
        // read exactly this one string back.
        out.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppDto> CREATOR = new Parcelable.Creator<AppDto>() {
        public AppDto createFromParcel(Parcel in) {
            // The parcel is parsed the same way fromJson does it, so randomListPosition is drawn
            // anew and does not survive the trip.
            return new Gson().fromJson(in.readString(), AppDto.class);
        }

        public AppDto[] newArray(int size) {
            return new AppDto[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getBarPosition() {
        return barPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public boolean isRaltatiaApp() {
        return isRaltatiaApp;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Genre getGenre() {
        return genre;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    /**
     * Returns "" when no template was sent. Otherwise String.format puts the size name into the
     * template: "icons/%s.png" with a size named "large" gives "icons/large.png".
     */
    public String getIconUrl(ImageSize size) {
        if (iconUrl == null) {
            return "";
        }
        return String.format(iconUrl, size.getName());
    }

    public String getInterstitialImageUrl(ImageSize size) {
        if (interstitialImageUrl == null) {
            return "";
        }
        return String.format(interstitialImageUrl, size.getName());
    }

    public String getAppOfTheDayImageUrl(ImageSize size) {
        if (appOfTheDayImageUrl == null) {
            return "";
        }
        return String.format(appOfTheDayImageUrl, size.getName());
    }

    public String getFullScreenImageUrl(ImageSize size) {
        if (fullScreenImageUrl == null) {
            return "";
        }
        return String.format(fullScreenImageUrl, size.getName());
    }

    /**
     * Only the presence of a full-screen image URL marks a full-screen campaign. CpsActivity uses
     * this to choose which fragment to show.
     */
    public boolean isFullScreenCampaign() {
        return this.fullScreenImageUrl != null;
    }

    public boolean isAppOfTheDay() {
        return isAppOfTheDay;
    }

    /**
     * Each call builds a new list, which is empty when no URLs were sent, so callers get a list
     * and not null.
     */
    public ArrayList<String> getImageUrls(ImageSize size) {
        final ArrayList<String> result;
        if (imageUrls == null) {
            result = new ArrayList<String>();
        } else {
            result = new ArrayList<String>(imageUrls.size());
            for (String url : imageUrls) {
                result.add(String.format(url, size.getName()));
            }
        }
        return result;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    /**
     * A non-empty id is appended as affSub, joined with "&" when the link already has a query:
     * "a?x=1" with id "abc" gives "a?x=1&affSub=abc", and "a" gives "a?affSub=abc". A null or
     * empty id returns the link unchanged. With a non-empty id the link must be non-null, because
     * contains is called on it; hasAndroidLink checks for that.
     */
    public String getAndroidLink(String advertisingId) {
        String result = androidLink;
        if (advertisingId != null && !"".equals(advertisingId)) {
            result += (androidLink.contains("?") ? "&" : "?") + "affSub=" + advertisingId;
        }
        return result;
    }

    public boolean hasAndroidLink() {
        return androidLink != null && !"".equals(androidLink);
    }

    public String getSubmitButtonText() {
        return submitButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public boolean isRegistered() {
        return registered;
    }

    public int getRandomListPosition() {
        return randomListPosition;
    }

    public String getFeature() {
        return feature;
    }
}
