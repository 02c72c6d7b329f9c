package com.raltatia.photon.audio.music;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment without a view that plays a track while its activity is in the foreground: it starts
 * in onResume and stops in onPause. When disabled it plays nothing.
 */
public class MusicFragment extends Fragment {

    private static final String TAG = "MusicFragment";

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_LOOP = "loop";
    private static final String ARG_ENABLED = "enabled";
    private static final String ARG_RESUME = "resume";

    /**
     * Where each track stopped last, by asset path, so the next screen can go on from there.
     */
    private static final Map<String, Integer> positions = new HashMap<>();

    private MediaPlayer player;

    /**
     * @param track the track to play
     * @param enabled false plays nothing
     * @param resume true goes on where the track stopped on the previous screen
     */
    public static MusicFragment newInstance(Track track, boolean enabled, boolean resume) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, track.getAssetPath());
        args.putBoolean(ARG_LOOP, track.isLoop());
        args.putBoolean(ARG_ENABLED, enabled);
        args.putBoolean(ARG_RESUME, resume);

        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (!args.getBoolean(ARG_ENABLED)) {
            return;
        }

        String assetPath = args.getString(ARG_ASSET_PATH);
        player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getActivity().getAssets().openFd(assetPath);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.setLooping(args.getBoolean(ARG_LOOP));
            player.prepare();
        } catch (IOException e) {
            Log.e(TAG, "can not play " + assetPath, e);
            player.release();
            player = null;
            return;
        }

        Integer position = positions.get(assetPath);
        if (args.getBoolean(ARG_RESUME) && position != null) {
            player.seekTo(position);
        }
        player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            positions.put(getArguments().getString(ARG_ASSET_PATH), player.getCurrentPosition());
            player.release();
            player = null;
        }
    }
}
