/*
 * Places children on a virtual grid of refWidth x refHeight units. The view takes the largest size
 * with that aspect ratio that fits the offered space. Each child's slot (left, top, width, height
 * in units, from code or XML) is scaled to pixels in both measure and layout. Gravity flags centre
 * a child on an axis instead of using its left or top. The static helpers only rewrite params.left
 * and do not request a new layout.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.brirera.truefalsequiz.R;

import java.util.List;

public class ProportionalLayout extends ViewGroup {

    /**
     * Width-to-height ratio of the grid, worked out in init from the XML attributes.
     */
    private float ratio = 1;
    private int refWidth, refHeight;

    /**
     * The view must be a child of a ProportionalLayout. Its left becomes (refWidth - width) / 2 in
     * grid units, so refWidth 100 and width 30 give 35.
     */
    public static void centerHorizontalInParent(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        ProportionalLayout parent = (ProportionalLayout) view.getParent();
        params.left = (parent.refWidth - params.width) / 2;
    }

    /**
     * Assumes all views share the first view's width and parent. Space left over is split into
     * size+1 equal gaps around and between the views, on top of padding. For refWidth 100, three
     * views of 20 with padding 5: remaining 30, gap 7, lefts 7, 39, 71. Nothing moves if they do
     * not fit.
     */
    public static void centerHorizontalInParent(int padding, List<? extends View> views) {
        if (views.size() == 0) {
            return;
        } else if (views.size() == 1) {
            // A single view is centred exactly, and padding is ignored.
            centerHorizontalInParent(views.get(0));
        } else {
            ProportionalLayout parent = (ProportionalLayout) views.get(0).getParent();
            int refWidth = parent.refWidth;
            int childWidth = ((LayoutParams) views.get(0).getLayoutParams()).width;
            int totalWidth = views.size() * childWidth;

            int remainingSpace = refWidth - totalWidth - ((views.size() - 1) * padding);
            if (remainingSpace > 0) {
                int gap = remainingSpace / (views.size() + 1);
                int left = gap;
                for (View view : views) {
                    LayoutParams params = (LayoutParams) view.getLayoutParams();
                    params.left = left;
                    left += childWidth + padding + gap;
                }
            }
        }
    }

    public ProportionalLayout(Context context) {
        super(context);
        init(null);
    }

    public ProportionalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProportionalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Both reference sizes default to 100 when the attributes are missing. The TypedArray is
     * recycled in finally, even if reading fails.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProportionalLayout);
            try {
                refHeight = a.getInt(R.styleable.ProportionalLayout_refHeight, 100);
                refWidth = a.getInt(R.styleable.ProportionalLayout_refWidth, 100);
                ratio = (float) refWidth / (float) refHeight;
            } finally {
                a.recycle();
            }
        }

    }

    /**
     * Shrinks whichever side is too long for the ratio. With ratio 16/9 and 1000 x 1000 offered,
     * the height becomes 562. With 2000 x 900, the width becomes 1600. Each child is measured
     * EXACTLY at its slot fraction, so a 50-unit width out of 100 on 1000 px is 500 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (width <= height * ratio) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }

        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();

            float childWidth = (float) params.width / (float) refWidth;
            float childHeight = (float) params.height / (float) refHeight;

            getChildAt(i).measure(MeasureSpec.makeMeasureSpec((int) (width * childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (height * childHeight), MeasureSpec.EXACTLY));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /**
     * Uses the real bounds, not the measured ones, and turns each slot into fractions of them. A
     * slot at left 25 of 100 on a 400 px wide view starts at x 100.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        float dw = r - l;
        float dh = b - t;

        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();

            float childWidth = (float) params.width / (float) refWidth;
            float childHeight = (float) params.height / (float) refHeight;

            float childLeft = 0, childTop = 0;
            // Centring ignores params.left. A child 40 of 100 wide starts at fraction 0.3.
            if ((params.gravity & LayoutParams.GRAVITY_CENTER_HORIZONTAL) != 0) {
                childLeft = (1 - childWidth) / 2f;
            } else {
                childLeft = (float) params.left / (float) refWidth;
            }

            if ((params.gravity & LayoutParams.GRAVITY_CENTER_VERTICAL) != 0) {
                childTop = (1 - childHeight) / 2f;
            } else {
                childTop = (float) params.top / (float) refHeight;
            }

            getChildAt(i).layout((int) (dw * childLeft), (int) (dh * childTop), (int) (dw * childLeft + dw * childWidth),
                    (int) (dh * childTop + dh * childHeight));
        }
    }

    public void setRefWidth(int refWidth) {
        this.refWidth = refWidth;
    }

    public void setRefHeight(int refHeight) {
        this.refHeight = refHeight;
    }

    /**
     * The default slot is 1 x 1 unit at the origin with no gravity.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params of another type are swapped for that default slot, and nothing is carried over from
     * p.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The int fields width and height here hide the superclass fields of the same names, which
     * stay MATCH_PARENT. Code that reads the slot size must cast to this class, as the layout
     * does.
     */
    public static final class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Bit flags: GRAVITY_CENTER sets both, and each axis is tested on its own.
         */
        public static final int GRAVITY_NONE = 0x0, GRAVITY_CENTER_VERTICAL = 0x1, GRAVITY_CENTER_HORIZONTAL = 0x2,
                GRAVITY_CENTER = GRAVITY_CENTER_VERTICAL | GRAVITY_CENTER_HORIZONTAL;

        public int left = 0;
        public int top = 0;
        public int width = 1;
        public int height = 1;
        public int gravity = GRAVITY_NONE;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int left, int top, int width, int height) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public LayoutParams(int left, int top, int width, int height, int gravity) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.gravity = gravity;
        }

        /**
         * Slot values are read as plain integers in grid units from the ProportionalLayout
         * styleable, with the same defaults as the field initialisers.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalLayout);
            try {
                left = a.getInt(R.styleable.ProportionalLayout_slotLeft, 0);
                top = a.getInt(R.styleable.ProportionalLayout_slotTop, 0);
                width = a.getInt(R.styleable.ProportionalLayout_slotWidth, 1);
                height = a.getInt(R.styleable.ProportionalLayout_slotHeight, 1);
                gravity = a.getInt(R.styleable.ProportionalLayout_slotGravity, 0);
            } finally {
                a.recycle();
            }
        }
    }

}
