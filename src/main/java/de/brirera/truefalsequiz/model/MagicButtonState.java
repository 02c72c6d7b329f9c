/*
 * Lists the actions the main game button can offer, each tied to the string resource used as its
 * label.
 */
package de.brirera.truefalsequiz.model;

import de.brirera.truefalsequiz.R;

public enum MagicButtonState {
	PLAY(R.string.s05_btn_play), NEXT(R.string.s05_btn_next), FINISH(R.string.s05_btn_finish), REMATCH(
			R.string.s05_btn_rematch), NEW(
			R.string.s05_btn_new);

	private int buttonTextId;

	private MagicButtonState(int buttonTextId) {
		this.buttonTextId = buttonTextId;
	}

	public int getButtonTextId() {
		return buttonTextId;
	}
}
