/*
 * Renders games that are waiting on the opponent. A grey second line at 60 percent size says which
 * round the opponent is playing, and a grey arrow shows the time left.
 */
package de.brirera.truefalsequiz.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.model.Game;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.drawable.ArrowDrawable;
import de.brirera.truefalsequiz.ui.text.TimeFormatter;

/**
 * Adapter for waiting games, add different messages about the current opponent state: One, multiple
 * or last round and a waiting arrow with time left.
 */
public class WaitingGameAdapter extends MainListAdapter<Game> {
	private final Context context;

	public WaitingGameAdapter(Context context, UserImageLoader imageLoader, KnownOpponents knownOpponents) {
		super(context, imageLoader, knownOpponents);

		this.context = context;
	}

	@Override
	protected void appendSecondLine(Game game, SpannableStringBuilder builder) {
		String roundText;
		// Round 5 gets the last-round text and round 1 depends on the opponent. Any other number
		// is formatted into s03_plays_round, so round 3 yields that string filled with 3.
		int opponentRoundNumber = game.getOpponentRoundNumber();
		if (opponentRoundNumber == 5) {
			roundText = context.getString(R.string.s03_plays_last_round);
		} else if (opponentRoundNumber == 1) {
			// isRealUser matters only in round one, where an opponent that is not a real user gets
			// s03_round_random instead.
			if (game.getOpponent().isRealUser()) {
				roundText = context.getString(R.string.s03_round_one);
			} else {
				roundText = context.getString(R.string.s03_round_random);
			}
		} else {
			roundText = context.getString(R.string.s03_plays_round, opponentRoundNumber);
		}

		builder.append("\n");
		builder.append(roundText);
		// The spans run from the start of the appended round text to the end of the builder, so
		// the first line keeps its own color and size.
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey)), builder.length() - roundText.length(),
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new RelativeSizeSpan(0.6F), builder.length() - roundText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected ArrowDrawable createArrowDrawable(Game item) {
		ArrowDrawable arrowDrawable = new ArrowDrawable(context, context.getResources().getColor(R.color.grey));
		// Remaining time is measured against the current Unix time in seconds, so it is only as
		// fresh as the last time the row was bound.
		arrowDrawable.setText(TimeFormatter.formatSecondsSmall(item.getRemainingTime((int) (System.currentTimeMillis() / 1000L))));
		arrowDrawable.setSubText(context.getString(R.string.s03_list_time_left));
		return arrowDrawable;
	}

	@Override
	protected User getUser(Game item) {
		return item.getOpponent();
	}
}
