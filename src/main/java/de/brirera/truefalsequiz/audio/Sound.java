/*
 * Maps each sound cue to a raw audio resource and plays it through one static player shared by all
 * constants. preload must run first: it creates the player once and loads every constant's
 * resource. Until then, play, loop, stop and setEnabled throw IllegalStateException. Each constant
 * keeps the stream id of its own latest play or loop, so stop acts on that stream only.
 */
package de.brirera.truefalsequiz.audio;

import android.content.Context;

import com.raltatia.photon.audio.sound.SoundPlayer;

import de.brirera.truefalsequiz.R;

public enum Sound {
	COLLECT_POINTS(R.raw.collect_points),
	LOSE_POINTS(R.raw.lose_points),
	SHOW_POINTS(R.raw.show_points),
	COUNT_POINTS(R.raw.count_points),
	CTA_BUTTON(R.raw.cta_button),
	GET_MESSAGE(R.raw.get_message),
	SEND_MESSAGE( R.raw.send_message),
	ANSWER_WAIT(R.raw.answer_wait),
	ANSWER_RIGHT(R.raw.answer_right),
	ANSWER_WRONG(R.raw.answer_wrong),
	LOGIN_CATEGORY(R.raw.login_category),
	LOGIN_ANSWER(R.raw.login_answer),
	CORELOOP_INTRO(R.raw.coreloop_intro),
	TOF_ROUND_INTRO(R.raw.tof_round_intro),
	SHOW_ANSWER_1(R.raw.show_answer_button_1),
	SHOW_ANSWER_2(R.raw.show_answer_button_2),
	SHOW_ANSWER_3(R.raw.show_answer_button_3),
	SHOW_ANSWER_4(R.raw.show_answer_button_4),
	WHOOSH(R.raw.whoosh),
	HIDE_QUESTION(R.raw.whoosh_out),
	TIMER(R.raw.timer),
	TIMER_LOOP(R.raw.timer_loop),
	TIMES_UP(R.raw.times_up),
	LOST(R.raw.lost),
	TIE(R.raw.tie),
	WON(R.raw.won);


	/**
	 * Shared by every constant; stays null until preload creates it.
	 */
	private static SoundPlayer player;

	private static void checkState() {
		if(player == null) {
			throw new IllegalStateException("Player is null. Use Sound.preload() to preload all sounds.");
		}
	}

	/**
	 * Only the first call creates the player; later calls reuse it but load every sound again.
	 */
	public static void preload(final Context context) {
		if(player == null) {
			player = new SoundPlayer(context);
		}

		for(final Sound sound : Sound.values()) {
			player.loadSound(sound.getRawId());
		}
	}

	public static void setEnabled(boolean enabled) {
		checkState();
		player.setEnabled(enabled);
	}

	/**
	 * The index is 1-based, so 3 returns SHOW_ANSWER_3, while 0 or 5 throw
	 * IllegalArgumentException.
	 */
	public static Sound getShowAnswer(int index) {
		switch (index) {
			case 1: return SHOW_ANSWER_1;
			case 2: return SHOW_ANSWER_2;
			case 3: return SHOW_ANSWER_3;
			case 4: return SHOW_ANSWER_4;
		default: throw new IllegalArgumentException("invalid answer index "+index);
		}
	}

	public int getRawId() {
		return resId;
	}

	private final int resId;
	/**
	 * Each play or loop overwrites this, so after two plays of one constant, stop reaches only the
	 * second stream.
	 */
	private int streamId;

	Sound(final int resId) {
		this.resId = resId;
	}

	public void loop() {
		checkState();
		streamId = player.loop(getRawId());
	}

	public void stop() {
		checkState();
		player.stop(streamId);
	}

	public void play() {
		checkState();
		streamId = player.play(getRawId());
	}
}
