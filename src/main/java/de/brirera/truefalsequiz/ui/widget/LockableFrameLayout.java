/*
 * A frame that, while locked, is disabled, fades to half opacity and takes every touch event
 * before its children see it. Unlocking re-enables it and fades it back to full opacity. The lock
 * state is just the enabled flag.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.raltatia.photon.ui.locker.Locker;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class LockableFrameLayout extends FrameLayout implements Locker {

    /**
     * The platform's short animation time is read in a field initializer, which runs after the
     * superclass constructor, so resources are available.
     */
    private final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

    public LockableFrameLayout(Context context) {
        this(context, null);
    }

    public LockableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While locked, every touch is intercepted so children get none. When unlocked, nothing is
     * intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isLocked();
    }

    @Override
    public void lock() {
        setEnabled(false);
        ViewPropertyAnimator.animate(this).alpha(0.5f).setDuration(duration).start();
    }

    @Override
    public void unlock() {
        setEnabled(true);
        ViewPropertyAnimator.animate(this).alpha(1f).setDuration(duration).start();
    }

    /**
     * Because the state is the enabled flag, calling setEnabled from elsewhere also locks or
     * unlocks, but without the alpha fade.
     */
    @Override
    public boolean isLocked() {
        return !isEnabled();
    }

}
