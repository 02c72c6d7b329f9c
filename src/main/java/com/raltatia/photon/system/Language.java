/*
 * Reports the default locale's language and country codes, substituting "en" and "US" when the
 * locale leaves either empty, so callers always get a non-empty code.
 */
package com.raltatia.photon.system;

import java.util.Locale;

/**
 * Class with methods provides system language and country information.
 */

public class Language {

    public static String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        if("".equals(language)) {
            language = "en";
        }

        return language;
    }

    public static String getDefaultCountry() {
        String country = Locale.getDefault().getCountry();
        if("".equals(country)) {
            country = "US";
        }

        return country;
    }
}
