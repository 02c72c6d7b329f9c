/*
 * Renders finished duels in the main list. Each row shows the opponent and an arrow carrying the
 * win score, and its text is held to a single line cut with an ellipsis at the end.
 */
package de.brirera.truefalsequiz.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.drawable.ArrowDrawable;

/**
 * Special adapter for completed games. Adds the game result as arrow text and removes the text
 * ellipsing that usually happens after 2 lines.
 */
public class CompletedGameAdapter extends MainListAdapter<Duel> {
	private float arrowTextSize;

	public CompletedGameAdapter(Context context, UserImageLoader imageLoader, KnownOpponents knownOpponents) {
		super(context, imageLoader, knownOpponents);
		// The H1 size in pixels is read once here and applied to every arrow this adapter creates.
		arrowTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeH1);
	}

	@Override
	protected ArrowDrawable createArrowDrawable(Duel item) {
		ArrowDrawable drawable = super.createArrowDrawable(item);
		drawable.setTextSize(arrowTextSize);

		// For 3 user wins and 2 opponent wins, the arrow reads "3 : 2".
		drawable.setText(item.getUserWins() + " : " + item.getOpponentWins());

		return drawable;
	}

	@Override
	protected TextView onGetView(int position, View convertView, ViewGroup viewGroup) {
		TextView view = super.onGetView(position, convertView, viewGroup);
		// With the text forced onto one line, the base adapter's trimming of rows longer than two
		// lines is never reached.
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	@Override
	protected User getUser(Duel item) {
		return item.getOpponent();
	}
}
