/*
 * Holds music track constants and cannot be instantiated; the background ambience comes from an
 * mfx asset path.
 */
package de.brirera.truefalsequiz.audio;

import com.raltatia.photon.audio.music.Track;

public final class Tracks {

	public static final Track BACKGROUND_AMBIENCE = new Track("mfx/background_ambience.mp3", true);

	private Tracks() {
	}

}
