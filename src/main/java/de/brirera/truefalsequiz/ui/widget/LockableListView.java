/*
 * A ListView that, while locked, is disabled, dimmed to half opacity and blocks touches to its
 * rows. Unlocking re-enables it and restores full opacity. The lock state is the enabled flag, as
 * in the frame version.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.raltatia.photon.ui.locker.Locker;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class LockableListView extends ListView implements Locker {

    /**
     * The platform's short animation time, loaded in init by every constructor.
     */
    private int duration;

    public LockableListView(Context context) {
        super(context);
        init(context);
    }

    public LockableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * When unlocked, the decision is left to ListView, so its own scroll interception still works.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isLocked() || super.onInterceptTouchEvent(ev);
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
     * setEnabled from other code changes this result too, without the alpha change.
     */
    @Override
    public boolean isLocked() {
        return !isEnabled();
    }

}
