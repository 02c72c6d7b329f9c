/*
 * Forwards some of the tracker hooks to the Adjust SDK, each as a single event token with no
 * parameters; hooks it does not override stay no-ops.
 */
package de.brirera.truefalsequiz.tracking;

import com.adjust.sdk.Adjust;

public class AdjustTracker extends AbstractTracker {

	public static final String EVENT_ROUND_FINISHED = "jzn65o";
	public static final String EVENT_VERIFIED_FB = "4gheak";
	public static final String EVENT_VERIFIED_SUGGESTED_NAME = "pslmbl";
	public static final String EVENT_VERIFIED_CUSTOM_NAME = "h89z2l";
	public static final String EVENT_PREMIUM_BUY = "yyrfki";
	public static final String EVENT_FB_INVITE_ACCEPTED = "1xdvpk";

	@Override
	void roundFinished() {
		Adjust.trackEvent(EVENT_ROUND_FINISHED);
	}

	@Override
	void registrationCompletedFacebook() {
		Adjust.trackEvent(EVENT_VERIFIED_FB);
	}

	@Override
	void registrationCompletedCustomUsername() {
		Adjust.trackEvent(EVENT_VERIFIED_CUSTOM_NAME);
	}

	@Override
	void registrationCompletedSuggestedUsername() {
		Adjust.trackEvent(EVENT_VERIFIED_SUGGESTED_NAME);
	}

	/**
	 * The location type is not sent, so every purchase reports the same token.
	 */
	@Override
	void premiumBuy(final PremiumLocationType type) {
		Adjust.trackEvent(EVENT_PREMIUM_BUY);
	}

	@Override
	void invitePerformed(final InviteType type) {
		// Every invite type, whatever the channel, reports this same token.
		Adjust.trackEvent(EVENT_FB_INVITE_ACCEPTED);
	}
}
