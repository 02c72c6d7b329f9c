/*
 * Fans each tracking call out to a fixed list of backends, Flurry first and Adjust second. Every
 * public method loops over that list and invokes the same hook with the same arguments. Because
 * each backend ignores hooks it does not override, an event reaches only the backends that
 * implement it. The methods widen the base class's package-private hooks to public, which makes
 * this class the entry point for callers outside the package.
 */
package de.brirera.truefalsequiz.tracking;

import de.brirera.truefalsequiz.model.Category;

import java.util.ArrayList;
import java.util.List;

public class Tracking extends AbstractTracker {

    /**
     * Filled once in the constructor and never changed afterwards. The list order is the order in
     * which backends receive each event.
     */
    private final List<AbstractTracker> trackers = new ArrayList<>(2);

    /**
     * Builds a new Tracking, with fresh backend objects, on every call; no instance is shared
     * between callers.
     */
    public static Tracking getInstance(){
        return new Tracking();
    }

    private Tracking() {
        this.trackers.add(new FlurryTracker());
        this.trackers.add(new AdjustTracker());
    }

    /**
     * If a backend throws, the backends after it in the list miss that event; the same holds for
     * every loop below.
     */
    public void roundFinished() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.roundFinished();
        }
    }

    public void registrationCompletedFacebook() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.registrationCompletedFacebook();
        }
    }

    public void registrationCompletedCustomUsername() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.registrationCompletedCustomUsername();
        }
    }

    public void registrationCompletedSuggestedUsername() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.registrationCompletedSuggestedUsername();
        }
    }

    /**
     * Flurry logs this click. Adjust has no override, so nothing reaches Adjust.
     */
    public void inviteInterstitialClick(final String interstitialName, final InviteType channel) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.inviteInterstitialClick(interstitialName, channel);
        }
    }

    public void inviteInterstitialShown(final String interstitialName) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.inviteInterstitialShown(interstitialName);
        }
    }

    public void categoryChose(final Category category) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.categoryChose(category);
        }
    }

    public void messageSent() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.messageSent();
        }
    }

    public void premiumBuy(final PremiumLocationType type) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.premiumBuy(type);
        }
    }

    public void newGame(final NewGameType type) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.newGame(type);
        }
    }

    /**
     * Both backends react here. Flurry logs the channel, while Adjust sends one fixed token
     * whatever the channel.
     */
    public void invitePerformed(final InviteType type) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.invitePerformed(type);
        }
    }

    public void facebookConnected() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.facebookConnected();
        }
    }

    @Override
    public void coreLoopLeft() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.coreLoopLeft();
        }
    }

    @Override
    public void cheatProtectionEndedRound(final int roundNumber, final int lostQuestions) {
        for (AbstractTracker tracker : this.trackers) {
            tracker.cheatProtectionEndedRound(roundNumber, lostQuestions);
        }
    }

    @Override
    public void viewAppirater() {
        for (AbstractTracker tracker : this.trackers) {
            tracker.viewAppirater();
        }
    }
}
