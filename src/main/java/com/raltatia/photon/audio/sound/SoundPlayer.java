package com.raltatia.photon.audio.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds through one SoundPool. Sounds are addressed by their raw resource id and
 * must be loaded first. While disabled, play and loop start nothing and return 0.
 */
public class SoundPlayer {

    private static final int MAX_STREAMS = 8;

    private final Context context;
    private final SoundPool soundPool;
    /**
     * Raw resource id to SoundPool sound id.
     */
    private final SparseIntArray soundIds = new SparseIntArray();
    private boolean enabled = true;

    @SuppressWarnings("deprecation")
    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadSound(int rawResId) {
        soundIds.put(rawResId, soundPool.load(context, rawResId, 1));
    }

    /**
     * @return the stream id, or 0 if nothing was started
     */
    public int play(int rawResId) {
        return start(rawResId, 0);
    }

    /**
     * Plays the sound over and over until it is stopped.
     * @return the stream id, or 0 if nothing was started
     */
    public int loop(int rawResId) {
        return start(rawResId, -1);
    }

    private int start(int rawResId, int loop) {
        int soundId = soundIds.get(rawResId);
        if (!enabled || soundId == 0) {
            return 0;
        }
        return soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
    }

    public void stop(int streamId) {
        soundPool.stop(streamId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
