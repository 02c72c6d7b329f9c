/*
 * Base for view lockers that also attach an animated ProgressDrawable: subclasses choose where via
 * applyDrawable, lock attaches it and then starts it, unlock stops it.
 */
package com.raltatia.photon.ui.locker;

import android.graphics.Rect;
import android.view.View;

import com.raltatia.photon.ui.drawable.ProgressDrawable;

public abstract class ProgressDrawableLocker <Type extends View> extends ViewLocker<Type> {

    private final ProgressDrawable drawable;

    public ProgressDrawableLocker(Type view, int color) {
        super(view);

        // Created once per locker from the view's context and reused on each lock.
        drawable = new ProgressDrawable(view.getContext(), color);
    }

    protected abstract void applyDrawable(Type view, ProgressDrawable drawable);

    protected void setDrawableSize(int size) {
        drawable.setBounds(new Rect(0, 0, size, size));
    }

    @Override
    public void lock() {
        super.lock();
        applyDrawable(view, drawable);
        drawable.start();
    }

    @Override
    public void unlock() {
        super.unlock();
        drawable.stop();
    }
}
