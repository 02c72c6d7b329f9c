/*
 * Arranges three square category buttons as a hexagon-style cluster: one on top and two
 * overlapping below, plus a hidden, centred image view for a chosen category. onMeasure derives
 * hexSize from the offered width, and onLayout uses it to place every child. Each layout change
 * replays the slide-in of the buttons. Tapping a button disables all three, shrinks the other two,
 * moves the tapped one onto the image view's spot at CATEGORY_SCALE, and only then tells the
 * listener. setCategory skips all of this and shows a category straight in the image view.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.raltatia.photon.ui.widget.Views;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.model.Category;
import de.brirera.truefalsequiz.ui.animation.AnimatorSetBuilder;
import de.brirera.truefalsequiz.ui.animation.AnimatorTime;
import de.brirera.truefalsequiz.ui.animation.RunnableAnimator;
import de.brirera.truefalsequiz.ui.animation.SoundAnimator;
import de.brirera.truefalsequiz.ui.animation.ThemedAnimations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HexCategoryContainer extends ViewGroup {

    /**
     * Used as the end scale of the selection animation and as the scale setCategory gives the
     * image view, so both paths show the chosen category at the same size.
     */
    private static final float CATEGORY_SCALE = 1.5f;

    private CategoryImageView civCategory;
    private CategoryButton[] btnCategories;
    private OnCategoryClickListener listener;

    /**
     * Half the measured width, set in onMeasure and read by onLayout. Every child is measured as a
     * square of this side, so onLayout is only correct after a measure pass.
     */
    private int hexSize;

    /**
     * Fractions of hexSize that offset the lower buttons from the centre. For hexSize 200, the
     * lower row starts 150 px below the top row, and each lower button reaches 16 px past the
     * centre line, so the two overlap.
     */
    private static final float squeezeX = 0.92f;
    private static final float squeezeY = 3f / 4;

    public HexCategoryContainer(Context context) {
        super(context);
        init();
    }

    public HexCategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HexCategoryContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Children are not clipped, so scaled and translated buttons can draw outside this view while
     * they animate. The image view is added first, so the buttons are drawn over it.
     */
    private void init() {
        setClipChildren(false);
        civCategory = new CategoryImageView(getContext());
        civCategory.setVisibility(INVISIBLE);
        civCategory.setClickable(false);
        addView(civCategory);

        btnCategories = new CategoryButton[3];

        for (int i = 0; i < btnCategories.length; i++) {

            btnCategories[i] = new CategoryButton(getContext());
            final int buttonIndex = i;
            btnCategories[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectCategory(buttonIndex);
                }
            });
            addView(btnCategories[i]);
        }
    }

    /**
     * Taking the pressed button out of a copy leaves the other two at indices 0 and 1 in their
     * original order; for btnIndex 1 the disdained buttons are 0 and 2. Disabling all three stops
     * a second tap while the animation runs.
     */
    private void selectCategory(int btnIndex) {
        List<CategoryButton> buttons = new ArrayList<>(Arrays.asList(btnCategories));
        final CategoryButton btnPressed = buttons.remove(btnIndex);
        btnPressed.setEnabled(false);

        CategoryButton btnDisdained1 = buttons.remove(0);
        btnDisdained1.setEnabled(false);

        CategoryButton btnDisdained2 = buttons.remove(0);
        btnDisdained2.setEnabled(false);

        // The shrink set, the move set and the callback are added to this root in that order.
        AnimatorSetBuilder root = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.SEQUENTIALLY);

        final AnimatorSetBuilder out = root.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        out.appendAnimator(ObjectAnimator.ofFloat(btnDisdained1, "scaleX", 0f));
        out.appendAnimator(ObjectAnimator.ofFloat(btnDisdained1, "scaleY", 0f));

        out.appendAnimator(ObjectAnimator.ofFloat(btnDisdained2, "scaleX", 0f));
        out.appendAnimator(ObjectAnimator.ofFloat(btnDisdained2, "scaleY", 0f));

        out.setDuration(ThemedAnimations.DURATION_SHORT);
        // The overshoot interpolator carries the scale past zero before it settles.
        out.setInterpolator(new OvershootInterpolator());

        // get the final translation
        int[] translations = Views.computeDistanceInWindowBetween(btnPressed, civCategory);

        // The pressed button is translated by the negated window distances to the image view and
        // scaled to CATEGORY_SCALE.
        final AnimatorSetBuilder in = root.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        in.appendAnimator(ObjectAnimator.ofFloat(btnPressed, "translationX", -translations[0]));
        in.appendAnimator(ObjectAnimator.ofFloat(btnPressed, "translationY", -translations[1]));
        in.appendAnimator(ObjectAnimator.ofFloat(btnPressed, "scaleX", CATEGORY_SCALE));
        in.appendAnimator(ObjectAnimator.ofFloat(btnPressed, "scaleY", CATEGORY_SCALE));
        in.appendAnimator(SoundAnimator.ofSound(Sound.LOGIN_CATEGORY, AnimatorTime.START));

        in.setDuration(ThemedAnimations.DURATION_SHORT);

        // The listener is read when the callback runs, so a listener set or cleared during the
        // animation is the one that gets called.
        root.appendAnimator(RunnableAnimator.ofRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCategoryClick(btnPressed);
                }
            }
        }, AnimatorTime.END));

        root.build().start();
    }

    /**
     * The argument order maps to the top, lower-left and lower-right buttons.
     */
    public void setCategories(Category cat1, Category cat2, Category cat3) {
        btnCategories[0].setCategory(cat1);
        btnCategories[1].setCategory(cat2);
        btnCategories[2].setCategory(cat3);
    }

    /**
     * With the buttons invisible, the next layout change calls showCategories with playSound
     * false.
     */
    public void setCategory(Category category) {
        civCategory.setCategory(category);
        ViewHelper.setScaleX(civCategory, CATEGORY_SCALE);
        ViewHelper.setScaleY(civCategory, CATEGORY_SCALE);
        civCategory.setVisibility(VISIBLE);
        for (CategoryButton btnCategory : btnCategories) {
            btnCategory.setVisibility(INVISIBLE);
        }
    }

    /**
     * Each button is first moved out of place by a translation, then animated back to zero, with
     * start delays of 300, 400 and 500 ms. Button 0 is lifted by its window top plus this view's
     * height. Buttons 1 and 2 are pushed down by offset plus the larger window coordinate, and
     * sideways to the left and right. For offset 200 and coords (50, 600), button 1 starts 800
     * down and 400 left, and button 2 starts 800 down and 800 right.
     */
    public void showCategories(boolean playSound) {
        AnimatorSetBuilder root = AnimatorSetBuilder.newRootSet(AnimatorSetBuilder.Arrangement.TOGETHER);

        int[] coords = new int[2];
        // After measuring, the button height equals hexSize.
        int offset = btnCategories[0].getHeight();
        btnCategories[0].getLocationInWindow(coords);
        ViewHelper.setTranslationY(btnCategories[0], -(coords[1] + getHeight()));
        AnimatorSetBuilder anim = root.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        anim.appendAnimator(ObjectAnimator.ofFloat(btnCategories[0], "translationY", 0));
        if (playSound) {
            anim.appendAnimator(SoundAnimator.ofSound(Sound.SHOW_ANSWER_1, AnimatorTime.END));
        }
        anim.setStartDelay(300);
        anim.setDuration(ThemedAnimations.DURATION_MEDIUM);

        btnCategories[1].getLocationInWindow(coords);
        ViewHelper.setTranslationY(btnCategories[1], offset + Math.max(coords[0], coords[1]));
        ViewHelper.setTranslationX(btnCategories[1], offset - Math.max(coords[0], coords[1]));
        anim = root.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        anim.appendAnimator(ObjectAnimator.ofFloat(btnCategories[1], "translationY", 0));
        anim.appendAnimator(ObjectAnimator.ofFloat(btnCategories[1], "translationX", 0));
        if (playSound) {
            anim.appendAnimator(SoundAnimator.ofSound(Sound.SHOW_ANSWER_2, AnimatorTime.END));
        }
        anim.setStartDelay(400);
        anim.setDuration(ThemedAnimations.DURATION_MEDIUM);

        btnCategories[2].getLocationInWindow(coords);
        ViewHelper.setTranslationY(btnCategories[2], offset + Math.max(coords[0], coords[1]));
        ViewHelper.setTranslationX(btnCategories[2], offset + Math.max(coords[0], coords[1]));
        anim = root.obtainSubSet(AnimatorSetBuilder.Arrangement.TOGETHER);
        anim.appendAnimator(ObjectAnimator.ofFloat(btnCategories[2], "translationY", 0));
        anim.appendAnimator(ObjectAnimator.ofFloat(btnCategories[2], "translationX", 0));
        if (playSound) {
            anim.appendAnimator(SoundAnimator.ofSound(Sound.SHOW_ANSWER_3, AnimatorTime.END));
        }
        anim.setStartDelay(500);
        anim.setDuration(ThemedAnimations.DURATION_MEDIUM);

        root.build().start();
    }

    /**
     * For a width of 400, hexSize is 200, the requested width is 200 + 184 = 384, and the
     * requested height is 200 + 150 = 350. The parent's modes are kept. The default View measuring
     * takes these sizes under EXACTLY or AT_MOST, and falls back to the minimum size under
     * UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        hexSize = width / 2;

        int realHeight = hexSize + (int) (hexSize * squeezeY);
        int realWidth = hexSize + (int) (hexSize * squeezeX);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.getMode(heightMeasureSpec)));

        for (CategoryButton btn : btnCategories) {
            btn.measure(
                    MeasureSpec.makeMeasureSpec(hexSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(hexSize, MeasureSpec.EXACTLY));
        }

        civCategory.measure(
                MeasureSpec.makeMeasureSpec(hexSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hexSize, MeasureSpec.EXACTLY));
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int halfWidth = width / 2;
        int height = b - t;
        int halfHeight = height / 2;

        // The button block is hexSize * 1.75 tall and is centred vertically by top.
        float buttonsHeight = hexSize + hexSize * squeezeY;
        final int top = (int) ((height - buttonsHeight) / 2f);

        // With hexSize 200, a 384 x 350 view and top 0, the buttons span x 92–292, 8–208 and
        // 176–376. The top button sits at y 0–200 and the lower two at y 150–350. The image view
        // is centred in the whole view.
        btnCategories[0].layout(halfWidth - hexSize / 2, top, halfWidth + hexSize / 2, top + hexSize);
        btnCategories[1].layout((int) (halfWidth - hexSize * squeezeX), (int) (top + hexSize * squeezeY),
                (int) (halfWidth + (1 - squeezeX) * hexSize), (int) (top + hexSize * squeezeY + hexSize));
        btnCategories[2].layout((int) (halfWidth - (1 - squeezeX) * hexSize), (int) (top + hexSize * squeezeY),
                (int) (halfWidth + hexSize * squeezeX), (int) (top + hexSize * squeezeY + hexSize));
        civCategory
                .layout(halfWidth - hexSize / 2, halfHeight - hexSize / 2, halfWidth + hexSize / 2, halfHeight + hexSize / 2);

        // Any change of bounds replays the slide-in. Sound plays only while the top button is not
        // INVISIBLE, which is false once setCategory has run.
        if (changed) {
            showCategories(btnCategories[0].getVisibility() != INVISIBLE);
        }
    }

    /**
     * Called at the end of the selection animation with the pressed button.
     */
    public interface OnCategoryClickListener {

        public void onCategoryClick(CategoryButton btnCategory);

    }
}
