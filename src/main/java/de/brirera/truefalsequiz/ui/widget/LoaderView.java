/*
 * Inflates view_loader into this frame, then fades its first six children out one after another in
 * an endless loop to make a loading indicator. startAnimation and stopAnimation drive the one
 * shared AnimatorSet. The inflated layout must provide at least six children.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;

public class LoaderView extends FrameLayout {

    private static final long ROUND_DURATION = 1000;

    private AnimatorSet anim;

    public LoaderView(Context context) {
        super(context);
        init();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_loader, this);

        AnimatorSetBuilder builder = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        // Each child starts transparent and fades from 1 to 0 over one round. Start delays step by
        // a sixth of a round, so child 3 begins at 500 ms. The fades repeat forever.
        for (int i = 0; i < 6; i++) {
            ViewHelper.setAlpha(getChildAt(i), 0.0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(i), "alpha", 1f, 0f);
            animator.setStartDelay(i * ROUND_DURATION / 6);
            animator.setDuration(ROUND_DURATION);
            animator.setRepeatCount(ObjectAnimator.INFINITE);

            builder.appendAnimator(animator);
        }
        anim = builder.build();
        // An AnimatorSet's duration is applied to all of its child animators; here it equals each
        // fade's own duration.
        anim.setDuration(ROUND_DURATION);
    }

    public void startAnimation() {
        anim.start();
    }

    /**
     * end() moves the running animators to their end values instead of leaving them at their
     * current frame.
     */
    public void stopAnimation() {
        anim.end();
    }
}
