/*
 * Holds server switches for the ad banner and the CPS bar, plus a block of interstitial values.
 * Both switches default to false, and the interstitial block is created up front, so
 * getInterstitials is not null by default.
 */
package de.brirera.truefalsequiz.api.request.dto;

/**
 * DTO for the server config
 */
public class ServerConfig {
    private boolean adBanner;
    private boolean cpsBar;
    private InterstitialConfig interstitials = new InterstitialConfig();

    public InterstitialConfig getInterstitials() {
        return interstitials;
    }

    public boolean isCpsBarEnabled() {
        return cpsBar;
    }

    public boolean isAdBannerEnabled() {
        return adBanner;
    }

    /**
     * Three float values, one each for premium, invite and CPS interstitials; each defaults to 0.
     */
    public static class InterstitialConfig {
        private float premium;
        private float invite;
        private float cps;

        public float getPremium() {
            return premium;
        }

        public float getInvite() {
            return invite;
        }

        public float getCps() {
            return cps;
        }
    }
}
