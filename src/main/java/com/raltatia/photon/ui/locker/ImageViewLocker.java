/*
 * Locks an ImageView by disabling it and showing an animated progress drawable as its image;
 * unlocking re-enables it and stops the animation.
 */
package com.raltatia.photon.ui.locker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.raltatia.photon.ui.drawable.ProgressDrawable;

public class ImageViewLocker extends ProgressDrawableLocker<ImageView> {

    public ImageViewLocker(ImageView view, int color) {
        super(view, color);
    }

    @Override
    protected void applyDrawable(ImageView view, ProgressDrawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public void lock() {
        super.lock();
        // Bounds are set after lock has applied the drawable; a 48 px tall view gives a 24 x 24
        // drawable.
        int size = view.getHeight() / 2;
        setDrawableSize(size);
    }

    @Override
    public void unlock() {
        super.unlock();
        Drawable drawable = view.getDrawable();
        // An image set since lock is left in place.
        if (drawable != null && drawable instanceof ProgressDrawable) {
            view.setImageDrawable(null);
        }
    }
}
