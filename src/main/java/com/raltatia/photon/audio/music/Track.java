package com.raltatia.photon.audio.music;

/**
 * A piece of music in the app's assets.
 */
public class Track {

    private final String assetPath;
    private final boolean loop;

    /**
     * @param assetPath path below the assets folder
     * @param loop whether the track starts again when it ends
     */
    public Track(String assetPath, boolean loop) {
        this.assetPath = assetPath;
        this.loop = loop;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public boolean isLoop() {
        return loop;
    }
}
