/*
 * Draws and shows one post-round interstitial. loadInterstitial must run first at the end of a
 * round: it resets the state, returns early for premium users and draws a kind from the server
 * weights, starting the CPS load early when CPS is drawn. showInterstitialIfReady then counts a
 * significant event for the rating prompt, which wins if due, before showing the drawn kind. The
 * request code passed there is remembered so that onActivityResult only reacts to the screen it
 * started, then reports the dismissal to the listener.
 */
package de.brirera.truefalsequiz.ads;

import android.app.Activity;
import android.content.Intent;

import com.seltarex.cps.CpsInterstitial;

import de.brirera.truefalsequiz.api.request.dto.ServerConfig;
import de.brirera.truefalsequiz.app.TrueOrFalse;
import de.brirera.truefalsequiz.math.WeightedRandomSack;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.Games;
import de.brirera.truefalsequiz.tracking.AbstractTracker;
import de.brirera.truefalsequiz.ui.activity.AbstractActivity;
import de.brirera.truefalsequiz.ui.activity.AppiraterActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialDirectShareActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialPostRandomActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialSharePreviewActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialSmarterActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialTrueFalseActivity;
import de.brirera.truefalsequiz.ui.activity.InviteInterstitialWithFriendsActivity;
import de.brirera.truefalsequiz.ui.activity.LifeCycleAdapter;
import de.brirera.truefalsequiz.ui.activity.PremiumActivity;

/**
 * Shows one interstitial after a finished round: premium, invite or cps, drawn by the server's
 * weights. Premium users see none. The rate-the-app prompt counts every finished round and takes
 * the slot when it is due.
 */
public class InterstitialController extends LifeCycleAdapter {

	public interface InterstitialListener {
		void onDismissed();
	}

	private enum Kind {
		PREMIUM, INVITE, CPS
	}

	private final TrueOrFalse app;
	private InterstitialListener listener;
	private Kind kind;
	private Game game;
	private CpsInterstitial cpsInterstitial;
	/**
	 * Set by onShown and cleared when the matching result arrives; together with requestCode it
	 * marks a screen of ours as open.
	 */
	private boolean showing = false;
	private int requestCode;

	public InterstitialController(final TrueOrFalse app) {
		this.app = app;
	}

	public void setListener(final InterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial(final AbstractActivity activity, final Games games, final Game game) {
		// Everything from the previous round is dropped first, so a kind that was drawn and never
		// shown cannot carry over.
		this.kind = null;
		this.game = game;
		this.cpsInterstitial = null;
		// Premium users leave kind null, so later calls can only show the rating prompt.
		if(app.isPremium()) return;

		final ServerConfig.InterstitialConfig weights = app.getServerConfig().getInterstitials();
		// The capacity of 3 matches the three possible kinds.
		final WeightedRandomSack<Kind> sack = new WeightedRandomSack<>(3);
		if(weights.getPremium() > 0) sack.put(weights.getPremium(), Kind.PREMIUM);
		if(weights.getInvite() > 0) sack.put(weights.getInvite(), Kind.INVITE);
		if(weights.getCps() > 0) sack.put(weights.getCps(), Kind.CPS);
		// Only positive weights go into the sack; if the server sets all three to 0 or less, no
		// interstitial is drawn.
		if(sack.isEmpty()) return;

		kind = sack.random();
		// The CPS interstitial starts loading at round end so it may be ready when the show call
		// comes.
		if(kind == Kind.CPS) {
			cpsInterstitial = new CpsInterstitial();
			cpsInterstitial.load();
		}
	}

	/**
	 * The game screen tells whether the round it starts exists or is new; interstitials
	 * are chosen and shown at the round's end only, so neither start changes anything here.
	 */
	public void startExistingRound() {
	}

	public void startNewRound() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean showInterstitialIfReady(final Activity activity, final int requestCode) {
		// The significant event is counted on every call, including for premium users and when
		// nothing was drawn, so the rating prompt sees every finished round.
		final AppiraterActivity.Manager appirater = AppiraterActivity.getManager(activity).onSignificantEvent();
		if(appirater.tryShow(requestCode)) {
			return onShown(requestCode);
		}
		// Also reached when the rating prompt took the slot; the drawn kind is not cleared then,
		// but the next loadInterstitial resets it.
		if(kind == null) return false;

		switch(kind) {
			case PREMIUM:
				activity.startActivityForResult(PremiumActivity.obtainIntent(activity, AbstractTracker.PremiumLocationType.INTERSTITIAL), requestCode);
				break;
			case INVITE:
				activity.startActivityForResult(obtainInviteIntent(activity), requestCode);
				break;
			case CPS:
				// A CPS interstitial that has not finished loading shows nothing and keeps kind,
				// so a later call can still show it.
				if(!cpsInterstitial.isReady()) return false;
				cpsInterstitial.showForResult(activity, requestCode);
				break;
		}
		// Cleared after showing so that one draw shows at most once.
		kind = null;
		return onShown(requestCode);
	}

	private boolean onShown(final int requestCode) {
		this.showing = true;
		// Remembered so that onActivityResult can match the result to this screen.
		this.requestCode = requestCode;
		return true;
	}

	/**
	 * The post-random invite names the opponent, so it is only drawn when the opponent was met in
	 * a random game.
	 */
	private Intent obtainInviteIntent(final Activity activity) {
		final WeightedRandomSack<Intent> sack = new WeightedRandomSack<>(6);
		sack.put(1, new Intent(activity, InviteInterstitialTrueFalseActivity.class));
		sack.put(1, new Intent(activity, InviteInterstitialSharePreviewActivity.class));
		sack.put(1, new Intent(activity, InviteInterstitialWithFriendsActivity.class));
		sack.put(1, new Intent(activity, InviteInterstitialDirectShareActivity.class));
		sack.put(1, new Intent(activity, InviteInterstitialSmarterActivity.class));
		// The game stored by loadInterstitial must be set here, because its opponent decides
		// whether the sixth entry is added.
		if(game.getOpponent().isMetByRandomGame()) {
			sack.put(1, InviteInterstitialPostRandomActivity.obtainIntent(activity, game.getOpponent().getUsername()));
		}
		return sack.random();
	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results for other request codes, or when nothing of ours is open, return false so other
		// handlers can take them.
		if(!showing || requestCode != this.requestCode) return false;

		showing = false;
		if(listener != null) {
			listener.onDismissed();
		}
		return true;
	}
}
