/*
 * Loads category icons from bitmap resources, in a full or a downsampled small form, and falls
 * back to a drawn hexagon when a bitmap cannot be decoded. Decoded results go into a static cache
 * shared by all instances. The cache is keyed by resource id and holds only weak references to
 * each drawable's ConstantState, so the garbage collector can reclaim them. A lookup tries the
 * cache first, then decodes with coarser sampling after each out-of-memory, then builds the
 * fallback.
 */
package de.brirera.truefalsequiz.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.support.v4.util.LongSparseArray;
import android.util.DisplayMetrics;
import android.util.Log;

import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.drawable.StupidHexagonDrawable;

import java.lang.ref.WeakReference;

public class CategoryDrawableResources {

    /**
     * Keys are resource ids, negated for small variants. An entry whose referent has been cleared
     * is removed on the next lookup of that key.
     */
    private static final LongSparseArray<WeakReference<ConstantState>> categoryDrawableCache = new LongSparseArray<>(0);
    private final Resources resources;

    final Object mAccessLock = new Object();

    private static final int DEFAULT_SAMPLE_SIZE = 2;
    private static final int MAX_SAMPLE_SIZE = 4;

    public CategoryDrawableResources(final Resources resources) {
        this.resources = resources;
    }

    /**
     * On a hit, returns a new drawable built from the cached ConstantState, so callers never share
     * one Drawable instance. Returns null on a miss or a cleared reference.
     */
    private Drawable getCachedDrawable(final long id) {
        synchronized (this.mAccessLock) {
            WeakReference<ConstantState> reference = categoryDrawableCache.get(id);
            if(reference != null){
                ConstantState entry = reference.get();
                if (entry != null) {
                    return entry.newDrawable(this.resources);
                }
                categoryDrawableCache.delete(id);
            }

            return null;
        }
    }

    public Drawable getSmallDrawable(final Category category, final boolean pressed) {
        return this.getDrawable(category, pressed, true);
    }

    public Drawable getDrawable(final Category category, final boolean pressed) {
        return this.getDrawable(category, pressed, false);
    }

    /**
     * The pressed flag picks between the category's two resource ids. The chosen id is used both
     * for decoding and for sizing the fallback.
     */
    private Drawable getDrawable(final Category category, final boolean pressed, final boolean small) {
        final int id;
        if (pressed) {
            id = category.getPressedDrawableId();
        } else {
            id = category.getDrawableId();
        }
        Drawable drawable = loadDrawable(id, small);
        if(drawable == null){
            drawable = this.createFallbackDrawable(id, category.getColor(), category.getTitle(this.resources));
        }

        return drawable;
    }

    /**
     * Small variants are cached under the negated id, so they never stand in for the full-size
     * drawable.
     */
    private Drawable loadDrawable(final int id, final boolean small) {
        Drawable drawable = getCachedDrawable(small ? -id : id);
        if (drawable == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Marks the source as xxxhdpi, so the decoder scales the bitmap from that density to
            // the display's, whatever resource folder it came from.
            options.inDensity = DisplayMetrics.DENSITY_XXXHIGH;
            // Small variants halve both dimensions, e.g. a 400x400 source decodes at 200x200
            // before density scaling.
            options.inSampleSize =  (small)? DEFAULT_SAMPLE_SIZE: 1;
            options.inDither = !small;
            Bitmap bitmap = null;
            // on out-of-memory retry with a larger sample size
            do {
                try {
                    bitmap = BitmapFactory.decodeResource(this.resources, id, options);
                    break;
                } catch (OutOfMemoryError e) {
                    Log.e("HexagonDrawable", "loadDrawable load inSampleSize: " + options.inSampleSize, e);
                    // Full size tries sample sizes 1 through 4, and small tries 2 through 4. If
                    // the attempt at 4 also fails, the loop ends with bitmap still null.
                    options.inSampleSize++;
                }
            } while (options.inSampleSize <= MAX_SAMPLE_SIZE);
            if (bitmap != null) {
                // The cached drawable and the returned one are separate BitmapDrawable objects
                // that wrap the same bitmap.
                this.addDrawableToCache(new BitmapDrawable(this.resources, bitmap), small ? -id : id);
                drawable = new BitmapDrawable(this.resources, bitmap);
            }else{
                // Returning null here makes getDrawable build the hexagon fallback.
                return null;
            }
        }

        return drawable;
    }

    private void addDrawableToCache(final Drawable drawable, final int id) {
        synchronized (this.mAccessLock) {
            ConstantState constantState = drawable.getConstantState();
            categoryDrawableCache.put(id, new WeakReference<>(constantState));
        }

    }

    private Drawable createFallbackDrawable(int id, int color, String title) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = DEFAULT_SAMPLE_SIZE;
        // Decodes only the dimensions, at sample size 2, so no pixels are allocated. The fallback,
        // used for small and full requests alike, is sized like a half-resolution decode of the
        // same resource.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.resources, id, options);

        StupidHexagonDrawable stupidHexagonDrawable = new StupidHexagonDrawable(this.resources, color, title);
        stupidHexagonDrawable.setBounds(0, 0, options.outWidth, options.outHeight);
        return stupidHexagonDrawable;
    }
}
