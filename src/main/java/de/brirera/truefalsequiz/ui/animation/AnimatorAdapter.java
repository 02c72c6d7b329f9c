package de.brirera.truefalsequiz.ui.animation;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose methods all do nothing; override the ones you need.
 */
public class AnimatorAdapter extends AnimatorListenerAdapter {

}
