/*
 * Locks by disabling the wrapped view; isLocked reads the view's enabled flag, so setEnabled calls
 * elsewhere also change it.
 */
package com.raltatia.photon.ui.locker;

import android.view.View;

public class ViewLocker<T extends View> implements Locker {

    protected T view;

    public ViewLocker(T view) {
        this.view = view;
    }

    public void lock() {
        view.setEnabled(false);
    }

    public void unlock() {
        view.setEnabled(true);
    }

    public boolean isLocked() {
        return !view.isEnabled();
    }

    public T getView() {
        return view;
    }
}
