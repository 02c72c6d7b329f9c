/*
 * Wraps a Runnable in a ValueAnimator so it can sit inside an AnimatorSet and run at chosen
 * lifecycle points. ofRunnable registers the animator as its own listener. Each callback runs the
 * runnable only if the matching AnimatorTime is in times, and cancel never runs it.
 */
package de.brirera.truefalsequiz.ui.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;

public class RunnableAnimator extends ValueAnimator implements Animator.AnimatorListener {

    public static RunnableAnimator ofRunnable(Runnable runnable, AnimatorTime... times) {
        RunnableAnimator animator = new RunnableAnimator(runnable);
        // A single dummy value; the animated value itself is never read.
        animator.setIntValues(0);
        animator.setTimes(times);
        animator.addListener(animator);
        return animator;
    }

    private final Runnable runnable;
    private AnimatorTime[] times;

    private RunnableAnimator(Runnable runnable) {
        this.runnable = runnable;
    }

    public AnimatorTime[] getTimes() {
        return times;
    }

    public void setTimes(AnimatorTime[] times) {
        this.times = times;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // An empty times array means the runnable never runs; a time listed twice still runs it
        // only once per callback.
        if (Arrays.asList(times).contains(AnimatorTime.START)) {
            runnable.run();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (Arrays.asList(times).contains(AnimatorTime.END)) {
            runnable.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (Arrays.asList(times).contains(AnimatorTime.REPEAT)) {
            runnable.run();
        }
    }

}
