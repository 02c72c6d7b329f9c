/*
 * Names the animation callbacks at which a listener animator runs its action.
 */
package de.brirera.truefalsequiz.ui.animation;

public enum AnimatorTime {
    START, END, REPEAT
}
