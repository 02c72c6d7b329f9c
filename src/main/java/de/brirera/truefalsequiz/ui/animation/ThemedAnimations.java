/*
 * Shared durations in milliseconds for the animation code, plus factories for 150 ms
 * view-animation fades in and out.
 */
package de.brirera.truefalsequiz.ui.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ThemedAnimations {

    public static final int DURATION_SHORT = 150;
    public static final int DURATION_MEDIUM = 300;
    public static final int DURATION_LONG = 400;
    /**
     * QuestionAnimations uses this as the start delay of the question-in set.
     */
    public static final int DURATION_EXTRA_LONG = 800;

    /**
     * Returns a new instance on each call, so callers never share animation state.
     */
    public static Animation makeFadeInAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(DURATION_SHORT);
        return anim;
    }

    public static Animation makeFadeOutAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(DURATION_SHORT);
        return anim;
    }

}
