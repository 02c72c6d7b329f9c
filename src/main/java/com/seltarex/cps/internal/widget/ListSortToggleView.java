/*
 * Builds a two-part switch from two equal-width labels that the view creates itself. Each label's
 * click calls toggle with its side. toggle updates the single rightSelected flag, repaints both
 * labels through updateSelection and then notifies the optional listener. The selected side shows
 * the accent background and light text; the other side shows the light background and dark text.
 */
package com.seltarex.cps.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.cps.R;

/**
 * Two labels side by side, one of them selected; a tap on the other one selects it and tells the
 * listener. The left one is selected at first.
 */
public class ListSortToggleView extends LinearLayout {

    private TextView tvLeft;
    private TextView tvRight;
    /**
     * The only selection state; false means the left label is selected, which is why the left one
     * starts selected.
     */
    private boolean rightSelected;
    private OnToggleListener onToggleListener;

    public ListSortToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The labels are created in the constructor, so setLabels and the listeners work as soon
        // as the view is inflated.
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The left label is created first because addView order fixes the order on screen.
        tvLeft = createLabel();
        tvRight = createLabel();
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        // Paints the starting state; without this the labels keep the default TextView colours
        // until the first toggle.
        updateSelection();
    }

    private TextView createLabel() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        final int padding = getResources().getDimensionPixelSize(R.dimen.cps_padding);
        label.setPadding(padding, padding, padding, padding);
        // A width of 0 with weight 1 gives each of the two labels half of the row, whatever their
        // text length.
        addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return label;
    }

    public void setLabels(String left, String right) {
        tvLeft.setText(left);
        tvRight.setText(right);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    private void toggle(boolean toRight) {
        // A tap on the side that is already selected returns here, so the listener only hears
        // about real changes.
        if (rightSelected == toRight) {
            return;
        }
        // The flag is set and repainted before the listener runs, so the view already shows the
        // new side when the callback fires.
        rightSelected = toRight;
        updateSelection();
        if (onToggleListener != null) {
            if (rightSelected) {
                onToggleListener.onToggledToRight();
            } else {
                onToggleListener.onToggledToLeft();
            }
        }
    }

    private void updateSelection() {
        // The colours are read from resources on each repaint rather than cached.
        final int selectedBg = getResources().getColor(R.color.cps_accent);
        final int selectedText = getResources().getColor(R.color.cps_text_light);
        final int normalBg = getResources().getColor(R.color.cps_background_light);
        final int normalText = getResources().getColor(R.color.cps_text_dark);
        tvLeft.setBackgroundColor(rightSelected ? normalBg : selectedBg);
        tvLeft.setTextColor(rightSelected ? normalText : selectedText);
        tvRight.setBackgroundColor(rightSelected ? selectedBg : normalBg);
        tvRight.setTextColor(rightSelected ? selectedText : normalText);
    }

    public interface OnToggleListener {
        void onToggledToRight();

        void onToggledToLeft();
    }
}
