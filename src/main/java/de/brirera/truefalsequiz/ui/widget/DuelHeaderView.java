/*
 * Fills a duel's header: both players' images and scores, with the wins tally between them. The
 * constructor inflates the layout into this frame and binds the fields. setUser then fills the
 * left side with the user, and setDuel fills the right side with the opponent, writes the tally
 * and routes taps on the right image to the given listener.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.model.Duel;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.text.NumberFormatter;

/**
 * Only the constructor taking a UserImageLoader exists, so this view is built in code rather than
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class DuelHeaderView extends FrameLayout {

	@InjectView(R.id.ivUserLeft)
	protected ImageView ivUserLeft;
	@InjectView(R.id.ivUserRight)
	protected ImageView ivUserRight;

	@InjectView(R.id.tvEloLeft)
	protected TextView tvEloLeft;
	@InjectView(R.id.tvEloRight)
	protected TextView tvEloRight;

	@InjectView(R.id.tvScoreResult)
	protected TextView tvScoreResult;

	private final UserImageLoader imageLoader;

	public DuelHeaderView(final Context context, final UserImageLoader imageLoader) {
		super(context);

		this.imageLoader = imageLoader;

		inflate(context, R.layout.view_duel_header, this);
		// Must follow inflate, since binding looks the child views up in the layout just added.
		ButterKnife.inject(this);
	}

	public void setUser(final User user) {
		imageLoader.loadUserImage(user, ivUserLeft);
		tvEloLeft.setText(NumberFormatter.formatLargeNumber(user.getScore()));
	}

	private void setRightUser(final User user) {
		imageLoader.loadUserImage(user, ivUserRight);
		tvEloRight.setText(NumberFormatter.formatLargeNumber(user.getScore()));
	}

	public void setDuel(final Duel duel, final View.OnClickListener reportClickListener) {
		setRightUser(duel.getOpponent());

		// The user's wins come first, matching the left side; 3 and 1 show as "3 : 1".
		tvScoreResult.setText(duel.getUserWins() + " : " + duel.getOpponentWins());

		ivUserRight.setOnClickListener(reportClickListener);
	}
}
