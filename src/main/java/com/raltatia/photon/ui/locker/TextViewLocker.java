/*
 * Locks a TextView by disabling it and showing the progress drawable as its right compound
 * drawable; unlocking removes it again.
 */
package com.raltatia.photon.ui.locker;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.raltatia.photon.ui.drawable.ProgressDrawable;

public class TextViewLocker extends ProgressDrawableLocker<TextView> {

    public TextViewLocker(TextView view, int color) {
        super(view, color);
    }

    @Override
    protected void applyDrawable(TextView view, ProgressDrawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Padding is the negative intrinsic width, e.g. a 32 px wide drawable gives -32.
        view.setCompoundDrawablePadding(-drawable.getIntrinsicWidth());
    }

    @Override
    public void unlock() {
        super.unlock();
        Drawable[] drawables = view.getCompoundDrawables();
        // Index 2 is the right slot, cleared only while it still holds a progress drawable; the
        // other three slots are kept.
        if (drawables != null && drawables[2] != null && drawables[2] instanceof ProgressDrawable) {
            view.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }
    }
}
