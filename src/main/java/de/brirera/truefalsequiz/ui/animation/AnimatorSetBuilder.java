/*
 * Builds a nested nineoldandroids AnimatorSet as a tree. Each builder owns one AnimatorSet and an
 * ordered list of children, which are either ready Animators or child builders made by
 * obtainSubSet. Set-level properties go straight onto the builder's own set. build() first builds
 * the child builders recursively, then pushes the set duration onto each direct child, then plays
 * the children in sequence or together.
 */
package de.brirera.truefalsequiz.ui.animation;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class AnimatorSetBuilder {

    public static enum Arrangement {
        SEQUENTIALLY, TOGETHER
    }

    private final AnimatorSet set;
    /**
     * Holds Animator and AnimatorSetBuilder instances in insertion order, which becomes the play
     * order for SEQUENTIALLY; build() silently skips any other type.
     */
    private final List<Object> children;
    private final Arrangement arrangement;

    public static AnimatorSetBuilder newRootSet(Arrangement arrangement) {
        return new AnimatorSetBuilder(arrangement);
    }

    private AnimatorSetBuilder(Arrangement arrangement) {
        set = new AnimatorSet();
        children = new ArrayList<Object>();
        this.arrangement = arrangement;
    }

    public AnimatorSetBuilder appendAnimator(Animator animator) {
        // Null is rejected here because a null child would otherwise surface only later, inside
        // build() or playback.
        if (animator == null) {
            throw new NullPointerException("animator null not allowed");
        }
        children.add(animator);
        return this;
    }

    /**
     * Returns the new child builder, not this, so the subset is configured through the returned
     * object; its position among the children is fixed at this call.
     */
    public AnimatorSetBuilder obtainSubSet(Arrangement arrangement) {
        AnimatorSetBuilder childBuilder = new AnimatorSetBuilder(arrangement);
        children.add(childBuilder);
        return childBuilder;
    }

    public AnimatorSetBuilder setStartDelay(long startDelay) {
        set.setStartDelay(startDelay);
        return this;
    }

    public AnimatorSetBuilder setDuration(long duration) {
        set.setDuration(duration);
        return this;
    }

    public AnimatorSetBuilder setInterpolator(Interpolator interpolator) {
        set.setInterpolator(interpolator);
        return this;
    }

    public AnimatorSetBuilder setTarget(Object target) {
        set.setTarget(target);
        return this;
    }

    public AnimatorSetBuilder addListener(Animator.AnimatorListener listener) {
        set.addListener(listener);
        return this;
    }

    public AnimatorSet build() {
        List<Animator> animators = new ArrayList<Animator>(children.size());
        for (Object child : children) {
            if (child instanceof Animator) {
                animators.add((Animator) child);
            } else if (child instanceof AnimatorSetBuilder) {
                animators.add(((AnimatorSetBuilder) child).build());
            }
        }

        // A fresh AnimatorSet reports a negative duration, so children keep their own durations
        // unless setDuration was called; e.g. after setDuration(150), every direct child,
        // including built subsets, is set to 150 ms.
        if (set.getDuration() >= 0) {
            for (Animator animator : animators) {
                animator.setDuration(set.getDuration());
            }
        }

        if (Arrangement.SEQUENTIALLY == arrangement) {
            set.playSequentially(animators);
        } else {
            set.playTogether(animators);
        }

        return set;
    }

}
