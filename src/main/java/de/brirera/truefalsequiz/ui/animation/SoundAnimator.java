/*
 * Like RunnableAnimator, but plays a Sound at the chosen lifecycle points; the looping flag is
 * fixed at construction and chooses loop() over play() at every trigger. The factory sets a dummy
 * value, the sound and the times, and makes the animator its own listener so the callbacks below
 * fire.
 */
package de.brirera.truefalsequiz.ui.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import de.brirera.truefalsequiz.audio.Sound;

import java.util.Arrays;

public class SoundAnimator extends ValueAnimator implements Animator.AnimatorListener {

    public static SoundAnimator ofSound(Sound sound, AnimatorTime... times) {
        SoundAnimator animator = new SoundAnimator(false);
        // A single dummy value lets the animator exist inside a set; the value is never read.
        animator.setIntValues(0);
        animator.setSound(sound);
        animator.setTimes(times);
        // Without self-registration none of the callbacks below would fire.
        animator.addListener(animator);
        return animator;
    }

    public static SoundAnimator ofSoundLoop(Sound sound, AnimatorTime... times) {
        SoundAnimator animator = new SoundAnimator(true);
        animator.setIntValues(0);
        animator.setSound(sound);
        animator.setTimes(times);
        animator.addListener(animator);
        return animator;
    }

    /**
     * Final, so a looping animator and a one-shot animator can only be obtained through their
     * separate factories.
     */
    private final boolean looping;
    private Sound sound;
    private AnimatorTime[] times;

    private SoundAnimator(boolean looping) {
        this.looping = looping;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public AnimatorTime[] getTimes() {
        return times;
    }

    public void setTimes(AnimatorTime[] times) {
        this.times = times;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (Arrays.asList(times).contains(AnimatorTime.START)) {
            // With both START and END listed, the sound is triggered twice, once per callback.
            if (looping) {
                sound.loop();
            } else {
                sound.play();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (Arrays.asList(times).contains(AnimatorTime.END)) {
            if (looping) {
                sound.loop();
            } else {
                sound.play();
            }
        }
    }

    /**
     * Cancelling does not stop a sound already started here.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (Arrays.asList(times).contains(AnimatorTime.REPEAT)) {
            if (looping) {
                sound.loop();
            } else {
                sound.play();
            }
        }
    }

}
