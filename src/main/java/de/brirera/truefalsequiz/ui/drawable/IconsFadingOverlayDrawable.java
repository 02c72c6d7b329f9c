/*
 * Draws the hexagon tile background and, over it, a staggered grid of category icons that fade in
 * and out one after another. onBoundsChange rebuilds the grid in unscaled tile coordinates, picks
 * a random icon image for each slot and pairs it with its own alpha animator; draw scales the
 * canvas by the base class factor so the icons line up with the scaled tiles. playStartAnimation
 * starts the icon animators, or leaves them to the next bounds change if there are no bounds yet,
 * plus an endless impulse animator whose only job is to redraw each frame. playEndAnimation turns
 * every icon animator into a one-shot fade-out, and stop ends everything.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.raltatia.photon.system.Identifier;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.brirera.truefalsequiz.model.Category;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class IconsFadingOverlayDrawable extends WindowBackgroundDrawable {

    public static final int ICON_COUNT = 2000;
    /**
     * Number of icon images loaded per category; resource names are numbered from 1 up to this
     * value.
     */
    public static final int ICONS_PER_CATEGORY = 4;
    public static final int EMPTY_SLOTS_BETWEEN = 2;

    /**
     * An icon bitmap at fixed bounds with its own paint; the "alpha" property animator drives it
     * through setAlpha and getAlpha, and it starts fully transparent.
     */
    public class CategoryIcon {

        private final Drawable drawable;
        private Rect targetBounds = new Rect();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CategoryIcon(Drawable drawable, Rect targetBounds) {
            this.drawable = drawable;
            this.targetBounds = targetBounds;
            setAlpha(0);
        }

        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        public int getAlpha() {
            return paint.getAlpha();
        }

        public void draw(Canvas canvas) {
            // Only the top-left corner of targetBounds is used, so the bitmap is drawn at its own
            // pixel size.
            canvas.drawBitmap(extractBitmap(), targetBounds.left, targetBounds.top, paint);
        }

        private Bitmap extractBitmap() {
            // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
            return ((BitmapDrawable) drawable).getBitmap();
        }

    }

    /**
     * Each icon owns one animator; HashMap iteration order, not grid order, decides the stagger
     * order in startIconAnimators.
     */
    private final Map<CategoryIcon, ValueAnimator> icons = new HashMap<>();
    private Random random = new Random();
    private Drawable[] drawables;
    private ValueAnimator impulseAnimator;

    public IconsFadingOverlayDrawable(Context context, Category category) {
        super(context);
        drawables = new Drawable[ICONS_PER_CATEGORY];
        for (int cnt = 0; cnt < ICONS_PER_CATEGORY; ++cnt) {
            // For a category named <name>, this loads ic_cat_<name>1 through ic_cat_<name>4.
            int drawableId = Identifier.forDrawable(context, "ic_cat_" + category.getName() + (cnt + 1));
            drawables[cnt] = context.getResources().getDrawable(drawableId);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Old icons are dropped on every resize and their animators cancelled; a running drawable
        // starts the new ones below.
        for (Animator animator : icons.values()) {
            animator.cancel();
        }
        icons.clear();
        // Rows are a third of a tile high and the first starts half a row above the top; even rows
        // start at x 0 and odd rows at 1.5 tile widths, with a slot every 3 tile widths. For a 100
        // px tile, even rows use x 0, 300, 600 and odd rows x 150, 450. The limits divide by the
        // scale factor because draw scales everything back up.
        final int rowHeight = getTileHeight() / 3;
        int y = -rowHeight / 2;
        for (int row = 0; y < bounds.height() / getScaleFactor(); ++row) {
            int x;
            if (row % 2 == 0) {
                x = 0;
            } else {
                x = getTileWidth() * 2 - getTileWidth() / 2;
            }

            while (x < bounds.width() / getScaleFactor()) {
                final Rect rect = new Rect(x, y, x + getTileWidth(), y + rowHeight);
                final CategoryIcon icon = createIconInRect(rect);
                icons.put(icon, createDefaultAnimator(icon));
                x += getTileWidth() * 3;
            }
            // The compound assignment truncates the float sum to int; with rowHeight 33, y grows
            // by 49 per row.
            y += 1.5f * rowHeight;
        }
        if (isRunning()) {
            startIconAnimators();
        }
    }

    private void startIconAnimators() {
        int count = 0;
        // Spreads the starts over 800 ms, for example 20 icons start 40 ms apart; integer division
        // gives 0 for more than 800 icons, so all start at once.
        final int interval = 800 / icons.size(); // total duration / icon count
        for (Animator animator : icons.values()) {
            animator.setStartDelay(interval * count);
            animator.start();
            ++count;
        }
    }

    private ValueAnimator createDefaultAnimator(CategoryIcon icon) {
        // Each cycle goes from alpha 0 to 255 and back to 0 in 300 ms and repeats forever; the
        // icon never invalidates the drawable itself.
        final ValueAnimator animator = ObjectAnimator.ofInt(icon, "alpha", 0, 255, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    private CategoryIcon createIconInRect(Rect rect) {
        // The image is centred in its slot at intrinsic size, so an image larger than the slot
        // spills past it.
        final Drawable drawable = drawables[random.nextInt(drawables.length)];
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        final int x = rect.centerX() - width / 2;
        final int y = rect.centerY() - height / 2;
        Rect targetBounds = new Rect(x, y, x + width, y + height);
        return new CategoryIcon(drawable, targetBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        // Icon bounds are in unscaled tile space, so the same factor as the background is applied.
        canvas.scale(getScaleFactor(), getScaleFactor());
        for (CategoryIcon categoryIcon : icons.keySet()) {
            categoryIcon.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Does nothing while the impulse animator runs. With empty bounds there are no icons yet; the
     * later onBoundsChange starts them because isRunning is then true.
     */
    public void playStartAnimation() {
        if (!isRunning()) {
            if (!getBounds().isEmpty()) {
                startIconAnimators();
            }
            startImpulseAnimator();
        }
    }

    /**
     * end() first jumps each animator to its final value; the new keyframes step alpha from 255
     * down to 0 once over 300 ms, and any earlier start delay still staggers the fade-out.
     */
    public void playEndAnimation(Animator.AnimatorListener listener) {
        final Iterator<ValueAnimator> iterator = icons.values().iterator();
        while (iterator.hasNext()) {
            ValueAnimator animator = iterator.next();
            animator.end();
            animator.setIntValues(255, 190, 125, 60, 0);
            animator.setRepeatCount(0);
            if (!iterator.hasNext()) {
                // only the last animator notifies the listener
                animator.addListener(listener);
            }
            animator.start();
        }
    }

    private void startImpulseAnimator() {
        // The animated 0 to 1 value is never read; each frame only calls invalidateSelf so the
        // changing icon alphas get redrawn, every 1100 ms cycle, forever.
        impulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        impulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        impulseAnimator.setDuration(1100);
        impulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        impulseAnimator.start();
    }

    /**
     * Does nothing if playStartAnimation never ran; ending the icon animators leaves each icon at
     * its animator's final alpha.
     */
    public void stop() {
        if (impulseAnimator != null) {
            impulseAnimator.end();
            for (Animator animator : icons.values()) {
                animator.end();
            }
        }
    }

    /**
     * Running state comes only from the impulse animator, not from the icon animators.
     */
    public boolean isRunning() {
        return impulseAnimator != null && impulseAnimator.isRunning();
    }
}
