/*
 * Loads images into ImageViews through a Volley queue with a disk cache in a "cps" folder under
 * the app cache directory and two network threads. NoImageCache returns nothing from memory and
 * stores nothing there, so repeated loads rely on the disk cache.
 */
package com.seltarex.cps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.raltatia.photon.remote.HttpStackBuilder;

import java.io.File;

public class CpsImageLoader {
    private static final String CACHE_DIR = "cps";

    private ImageLoader loader;

    public CpsImageLoader(Context context) {
        final File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        final Network network = new BasicNetwork(HttpStackBuilder.createDefaultHttpStack(context));
        // The last argument sets two network dispatcher threads. The queue must be started before
        // it dispatches any request.
        final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 2);
        queue.start();
        loader = new ImageLoader(queue, new NoImageCache());
    }

    public void loadImage(Context context, ImageView imageView, String imageUrl) {
        // The same progress drawable is shown while loading and when loading fails.
        loader.get(imageUrl, ImageLoader.getImageListener(imageView, android.R.drawable.progress_indeterminate_horizontal, android.R.drawable.progress_indeterminate_horizontal));
    }

    private static class NoImageCache implements ImageLoader.ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // do nothing, not to use memory
        }
    }
}
