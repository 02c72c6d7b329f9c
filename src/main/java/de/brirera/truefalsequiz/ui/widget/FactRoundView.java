/*
 * A round view for fact rounds, supplying its base class with the layout, the round length and a
 * blank playable round.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.request.dto.DTOMockupFactory;
import de.brirera.truefalsequiz.model.AbstractRound;
import de.brirera.truefalsequiz.model.Fact;
import de.brirera.truefalsequiz.model.FactRound;

public class FactRoundView extends AbstractRoundView {

	public FactRoundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// In the layout editor a mock game is passed to setRound, so the preview has content.
		if (isInEditMode()) {
			setRound(DTOMockupFactory.createGame(1L), 5);
		}
	}

	@Override
	protected AbstractRound createEmptyPlayableRound() {
		final FactRound round = new FactRound();

		// Every slot gets its own empty Fact, so the array the round holds has no null entries.
		final Fact[] facts = new Fact[FactRound.getRoundLength()];

		for (int i = 0; i < facts.length; i++) {
			facts[i] = new Fact();
		}

		round.setFacts(facts);

		return round;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_fact_round;
	}

	@Override
	protected int getLength() {
		return FactRound.getRoundLength();
	}

}
