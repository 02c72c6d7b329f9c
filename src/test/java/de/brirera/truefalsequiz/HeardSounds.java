package de.brirera.truefalsequiz;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's sound pool (robolectric.properties names it for every test), which records the sounds
 * played, for every pool the app loads sounds into: what the user hears.
 */
@Implements(SoundPool.class)
public class HeardSounds extends ShadowSoundPool {
	private static final List<ShadowSoundPool> POOLS = new ArrayList<>();

	@Implementation
	@Override
	protected int load(Context context, int resId, int priority) {
		if (!POOLS.contains(this)) {
			POOLS.add(this);
		}
		return super.load(context, resId, priority);
	}

	public static boolean heard(int resId) {
		for (ShadowSoundPool pool : POOLS) {
			if (pool.wasResourcePlayed(resId)) {
				return true;
			}
		}
		return false;
	}

	public static void forget() {
		for (ShadowSoundPool pool : POOLS) {
			pool.clearPlayed();
		}
	}
}
