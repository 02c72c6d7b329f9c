/*
 * Renders games in which it is the user's turn. Under the opponent's name it adds the score as a
 * smaller green line, and a green arrow shows the game's time left with a label.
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
 * Adapter for open games, add the score as a colored second line and a time arrow.
 */
public class OpenGameAdapter extends MainListAdapter<Game> {
	private final Context context;

	public OpenGameAdapter(Context context, UserImageLoader imageLoader, KnownOpponents knownOpponents) {
		super(context, imageLoader, knownOpponents);

		this.context = context;
	}

	@Override
	protected void appendSecondLine(Game game, SpannableStringBuilder builder) {
		String yourTurn = context.getString(R.string.s03_your_turn, game.getUserScoreString(), game.getOpponentScoreString());
		builder.append("\n");
		builder.append(yourTurn);
		// Both spans start at builder.length() - yourTurn.length(), so they cover only the
		// appended text. For example, with a four-letter name, the newline and a 10-character
		// text, they run from 5 to 15.
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), builder.length()
				- yourTurn.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The factor 0.6 shrinks the second line to 60 percent of the row's text size.
		builder.setSpan(new RelativeSizeSpan(0.6F), builder.length() - yourTurn.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected ArrowDrawable createArrowDrawable(Game item) {
		ArrowDrawable arrowDrawable = new ArrowDrawable(context, context.getResources().getColor(R.color.green));
		// The current time is converted from milliseconds to whole seconds as an int for
		// getRemainingTime. The value is fixed when the row is bound and changes only on the next
		// rebind.
		arrowDrawable.setText(TimeFormatter.formatSecondsSmall(item.getRemainingTime((int) (System.currentTimeMillis() / 1000L))));
		arrowDrawable.setSubText(context.getString(R.string.s03_list_time_left));
		return arrowDrawable;
	}

	@Override
	protected User getUser(Game item) {
		return item.getOpponent();
	}
}
