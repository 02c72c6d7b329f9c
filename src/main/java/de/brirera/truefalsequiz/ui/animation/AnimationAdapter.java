package de.brirera.truefalsequiz.ui.animation;

import android.view.animation.Animation;

/**
 * View animation listener whose methods all do nothing; override the ones you need.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
