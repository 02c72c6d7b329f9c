/*
 * Reports every tracker hook to Flurry Analytics as a named event. Hooks without context log the
 * bare event name. The others build a parameter map through Params, which sends enum values by
 * their lowercase string field and ints as decimal text.
 */
package de.brirera.truefalsequiz.tracking;

import com.flurry.android.FlurryAgent;

import de.brirera.truefalsequiz.model.Category;

import java.util.Map;

public class FlurryTracker extends AbstractTracker {

	public static final String API_KEY = "YOUR_FLURRY_API_KEY";

	public static final String EVENT_ROUND_FINISHED = "round_finished";

	public static final String EVENT_REGISTRATION_COMPLETED_FACEBOOK = "registration_completed_facebook";
	public static final String EVENT_REGISTRATION_COMPLETED_SUGGESTED = "registration_completed_suggested_username";
	public static final String EVENT_REGISTRATION_COMPLETED_CUSTOM = "registration_completed_custom_username";

	public static final String EVENT_INVITE_INTERSTITIAL_SHOWN = "invite_interstitial_shown_new";
	public static final String EVENT_INVITE_INTERSTITIAL_CLICK = "invite_interstitial_click";


	public static final String EVENT_CATEGORY_CHOSE = "category_chose";
	/**
	 * Parameter key under which the category_chose event carries the category's name.
	 */
	public static final String EVENT_CATEGORY_CHOSE_PARAM = "chosen_category";

	public static final String EVENT_MESSAGE_SENT = "message_sent";
	public static final String EVENT_PREMIUM_BUY = "premium_buy";
	public static final String EVENT_PREMIUM_BUY_PARAM_WHERE = "where";

	public static final String EVENT_NEW_GAME = "new_game";
	public static final String EVENT_NEW_GAME_KEY_TYPE = "type";

	public static final String EVENT_INVITE_PERFORMED = "invite_performed";

	public static final String EVENT_FB_CONNECTED = "fb-connected";

	public static final String EVENT_CORELOOP_LEFT = "coreloop_left";

	public static final String EVENT_CHEATPROTECTION_ENDED_ROUND = "cheatprotection_ended_round";
	public static final String EVENT_CHEATPROTECTION_ENDED_ROUND_PARAM_LOST = "lostQuestions";
	public static final String EVENT_CHEATPROTECTION_ENDED_ROUND_PARAM_NUMBER = "roundNumber";


	public static final String EVENT_APPIRATER_DIALOG_VIEWED = "appirater_view";

	@Override
	void roundFinished() {
		FlurryAgent.logEvent(EVENT_ROUND_FINISHED);
	}

	@Override
	void registrationCompletedFacebook() {
		FlurryAgent.logEvent(EVENT_REGISTRATION_COMPLETED_FACEBOOK);
	}

	@Override
	void registrationCompletedCustomUsername() {
		FlurryAgent.logEvent(EVENT_REGISTRATION_COMPLETED_CUSTOM);
	}

	@Override
	void registrationCompletedSuggestedUsername() {
		FlurryAgent.logEvent(EVENT_REGISTRATION_COMPLETED_SUGGESTED);
	}

	@Override
	void inviteInterstitialShown(final String interstitialName) {
		// The interstitial name is stored in the map exactly as passed.
		FlurryAgent.logEvent(EVENT_INVITE_INTERSTITIAL_SHOWN,
				Params.create().add("interstitialName", interstitialName).asMap());
	}

	@Override
	void inviteInterstitialClick(final String interstitialName, final InviteType channel) {
		// The channel is sent by its lowercase string, e.g. InviteType.FB_MESSENGER becomes
		// "fb_messenger". A null channel throws here, because channel.name is read before anything
		// is logged.
		FlurryAgent.logEvent(EVENT_INVITE_INTERSTITIAL_CLICK,
				Params.create().add("interstitialName", interstitialName).add("channel", channel.name).asMap());
	}

	@Override
	void categoryChose(final Category category) {
		// The value comes from category.getName(), so category must be non-null.
		FlurryAgent.logEvent(EVENT_CATEGORY_CHOSE, Params.create().add(EVENT_CATEGORY_CHOSE_PARAM, category.getName())
				.asMap());
	}

	@Override
	void messageSent() {
		FlurryAgent.logEvent(EVENT_MESSAGE_SENT);
	}

	@Override
	void premiumBuy(final PremiumLocationType type) {
		// Premium purchases carry the location under "where", e.g. SETTINGS sends where=settings.
		FlurryAgent.logEvent(EVENT_PREMIUM_BUY, Params.create().add(EVENT_PREMIUM_BUY_PARAM_WHERE, type.name).asMap());
	}

	@Override
	void newGame(final NewGameType type) {
		FlurryAgent.logEvent(EVENT_NEW_GAME, Params.create().add(EVENT_NEW_GAME_KEY_TYPE, type.name).asMap());
	}

	@Override
	void invitePerformed(final InviteType type) {
		// The invite channel goes under the same "type" key that new_game uses, e.g. WHATSAPP
		// sends type=whatsapp.
		FlurryAgent.logEvent(EVENT_INVITE_PERFORMED, Params.create().add(EVENT_NEW_GAME_KEY_TYPE, type.name).asMap());
	}

	@Override
	void facebookConnected() {
		FlurryAgent.logEvent(EVENT_FB_CONNECTED);
	}

	@Override
	void coreLoopLeft() {
		FlurryAgent.logEvent(EVENT_CORELOOP_LEFT);
	}

	@Override
	void cheatProtectionEndedRound(final int roundNumber, final int lostQuestions) {
		// Both ints become strings, e.g. round 3 with 2 lost questions sends roundNumber="3" and
		// lostQuestions="2".
		Map<String, String> params = Params.create().add(EVENT_CHEATPROTECTION_ENDED_ROUND_PARAM_NUMBER,
				roundNumber).add(EVENT_CHEATPROTECTION_ENDED_ROUND_PARAM_LOST, lostQuestions).asMap();
		FlurryAgent.logEvent(EVENT_CHEATPROTECTION_ENDED_ROUND, params);
	}

	@Override
	void viewAppirater() {
		FlurryAgent.logEvent(EVENT_APPIRATER_DIALOG_VIEWED);
	}
}
