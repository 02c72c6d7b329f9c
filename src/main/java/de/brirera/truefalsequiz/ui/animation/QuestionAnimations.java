/*
 * Assembles the entrance animations for the question screen from AnimatorSetBuilder trees with
 * sound and runnable side effects. After an initial delay, the question-in animation runs three
 * stages in order: the question slides down and fades in with a whoosh, the timer view fades in,
 * and then the answer buttons fly in from alternating sides. Each button becomes clickable when
 * its own subset ends, and a sibling runnable starts the countdown. The next-button animation
 * slides a view up into its resting place while fading it in.
 */
package de.brirera.truefalsequiz.ui.animation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.ui.widget.TimerView;

public class QuestionAnimations {

    public static AnimatorSet createQuestionInAnimator(TextView tvQuestion, final Button[] buttons, final TimerView timerView,
            final int timerDuration) {
        // Sets the starting pose: invisible and shifted up by half the measured height. The
        // single-value animators below animate from the view's current value back to zero offset
        // and full alpha. If the view is unmeasured, the height is 0 and there is no offset.
        ViewHelper.setAlpha(tvQuestion, 0);
        ViewHelper.setTranslationY(tvQuestion, -tvQuestion.getHeight() / 2);

        AnimatorSetBuilder rootBuilder = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY);

        AnimatorSetBuilder questionBuilder = rootBuilder.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        questionBuilder.appendAnimator(ObjectAnimator.ofFloat(tvQuestion, "translationY", 0f));
        questionBuilder.appendAnimator(ObjectAnimator.ofFloat(tvQuestion, "alpha", 1f));
        questionBuilder.appendAnimator(SoundAnimator.ofSound(Sound.WHOOSH, AnimatorTime.START));
        questionBuilder.setDuration(ThemedAnimations.DURATION_SHORT);

        // A fixed 100 ms fade; the root builder never gets setDuration, so build() leaves this
        // value alone.
        ObjectAnimator timerViewFadeIn = ObjectAnimator.ofFloat(timerView, "alpha", 0f, 1f).setDuration(100);
        rootBuilder.appendAnimator(timerViewFadeIn);

        AnimatorSetBuilder buttonsBuilder = rootBuilder.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        // The sign flips before each use, so a width of 200 gives offsets -100, +100, -100 and so
        // on, and the buttons enter alternately from the left and the right.
        int btnTransX = buttons[0].getWidth() / 2;

        for (int i = 0; i < buttons.length; i++) {
            final int buttonIndex = i;
            btnTransX *= -1;
            AnimatorSetBuilder buttonBuilder = buttonsBuilder.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
            buttonBuilder.appendAnimator(ObjectAnimator.ofFloat(buttons[i], "alpha", 0f, 1f));
            buttonBuilder.appendAnimator(ObjectAnimator.ofFloat(buttons[i], "translationX", btnTransX, 0f));
            // Passes the button's position counted from one.
            buttonBuilder.appendAnimator(SoundAnimator.ofSound(Sound.getShowAnswer(i + 1), AnimatorTime.END));
            buttonBuilder.appendAnimator(RunnableAnimator.ofRunnable(new Runnable() {

                @Override
                public void run() {
                    buttons[buttonIndex].setClickable(true);
                }
            }, AnimatorTime.END));
            buttonBuilder.setDuration(ThemedAnimations.DURATION_SHORT);
            // Staggers the buttons inside the together-set; e.g. three buttons start at 0, 100 and
            // 200 ms.
            buttonBuilder.setStartDelay(i * 100);
        }

        // This runnable is a sibling of the per-button subsets in a TOGETHER set, so it fires at
        // its own end, not after the last button.
        buttonsBuilder.appendAnimator(RunnableAnimator.ofRunnable(new Runnable() {

            @Override
            public void run() {
                timerView.startCountdown(timerDuration);
            }
        }, AnimatorTime.END));

        // The whole root set waits 800 ms before any stage begins.
        rootBuilder.setStartDelay(ThemedAnimations.DURATION_EXTRA_LONG);

        return rootBuilder.build();
    }

    public static AnimatorSet createNextButtonInAnimator(final View view) {
        AnimatorSetBuilder builder = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        builder.appendAnimator(ObjectAnimator.ofFloat(view, "alpha", 1f));
        // The end value is the current translation, so the view rises by its own height from below
        // to where it rests now.
        float currTransY = ViewHelper.getTranslationY(view);
        builder.appendAnimator(ObjectAnimator.ofFloat(view, "translationY", currTransY + view.getHeight(), currTransY));
        // Enables the view when the set starts, not after the slide finishes.
        builder.appendAnimator(RunnableAnimator.ofRunnable(new Runnable() {

            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, AnimatorTime.START));

        builder.setDuration(ThemedAnimations.DURATION_SHORT);

        return builder.build();
    }
}
