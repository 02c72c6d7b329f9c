/*
 * Defines the analytics event hooks as package-private methods with empty bodies, so a subclass
 * reports only the events it overrides and ignores the rest. The nested Params builder collects
 * string key/value pairs for event payloads, and each enum holds the lowercase string that an
 * event sends as its value.
 */
package de.brirera.truefalsequiz.tracking;

import de.brirera.truefalsequiz.model.Category;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTracker {

	/**
	 * Fluent builder over a HashMap. Each add returns this, and a repeated name replaces the
	 * earlier value. asMap hands back the same live map rather than a copy.
	 */
	static final class Params {
		private final Map<String, String> map = new HashMap<String, String>();

		public static Params create() {
			return new Params();
		}

		private Params() {
		}

		/**
		 * Ints are stored as decimal text, e.g. add("roundNumber", 7) stores "7".
		 */
		public Params add(final String name, final int value) {
			this.map.put(name, String.valueOf(value));
			return this;
		}

		public Params add(final String name, final String value) {
			this.map.put(name, value);
			return this;
		}

		public Map<String, String> asMap() {
			return this.map;
		}
	}

	public static enum PremiumLocationType {
		INTERSTITIAL("interstitial"), SETTINGS("settings"), LIST_FULL("list_full");

		/**
		 * Matches the lowercase string, not the constant name: "list_full" gives LIST_FULL, while
		 * "LIST_FULL" or any unknown string gives null.
		 */
		public static PremiumLocationType fromName(final String name) {
			for (PremiumLocationType type : values()) {
				if (type.name.equals(name)) {
					return type;
				}
			}
			return null;
		}

		final String name;

		PremiumLocationType(final String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
	}

	public static enum InviteType {
		FB("fb"), SMS("sms"), EMAIL("email"), TWITTER("twitter"), FB_MESSENGER("fb_messenger"), WHATSAPP("whatsapp");

		final String name;

		InviteType(final String name) {
			this.name = name;
		}
	}

	public static enum NewGameType {
		DIRECT("direct"), RANDOM("random");

		final String name;

		NewGameType(final String name) {
			this.name = name;
		}
	}

	/**
	 * Default no-op; the same holds for every hook below, so a backend that does not override a
	 * hook silently drops that event.
	 */
	void roundFinished() {
	}

	void registrationCompletedFacebook() {
	}

	void registrationCompletedCustomUsername() {
	}

	void registrationCompletedSuggestedUsername() {
	}

	void inviteInterstitialShown(final String interstitialName) {
	}

	void inviteInterstitialClick(final String interstitialName, final InviteType channel) {
	}

	void categoryChose(final Category category) {
	}

	void messageSent() {
	}

	void premiumBuy(final PremiumLocationType type) {
	}

	void newGame(final NewGameType type) {
	}

	void invitePerformed(final InviteType type) {
	}

	void facebookConnected() {
	}

	void coreLoopLeft() {
	}

	void cheatProtectionEndedRound(int roundNumber, int lostQuestions) {
	}

	void viewAppirater() {
	}
}
