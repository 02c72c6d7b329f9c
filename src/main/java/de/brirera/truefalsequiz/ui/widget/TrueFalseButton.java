/*
 * Base class for square statement buttons. Subclasses supply the label and background, which init
 * applies with white, centered, bold text. onMeasure takes the smaller offered side, capped by
 * maxButtonSize. onLayout then sizes the text from the laid-out height.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.raltatia.photon.ui.widget.FontButton;

import de.brirera.truefalsequiz.R;

/**
 * Base class for square buttons showing a true/false statement.
 * 
 *
 */
public abstract class TrueFalseButton extends FontButton {

	/**
	 * Text size is this fraction of the height: a 200 px button gets 50 px text.
	 */
	private static final float TEXT_SIZE_FACTOR = 0.25f;
	private int maxSize = Integer.MAX_VALUE;

	public TrueFalseButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TrueFalseButton);

		// Without the attribute the cap stays Integer.MAX_VALUE, so only the measure specs limit
		// the size.
		maxSize = attributes.getDimensionPixelOffset(R.styleable.TrueFalseButton_maxButtonSize, Integer.MAX_VALUE);

		attributes.recycle();

		// init calls the abstract getters, so subclass overrides run before the subclass
		// constructor body; the overrides shown return constants.
		init(context);
	}

	private void init(Context context) {
		setTextColor(context.getResources().getColor(R.color.white));
		setGravity(Gravity.CENTER);
		setText(getStatementText().toUpperCase());
		setBackgroundResource(getStatementBackgroundResId());
		setTypeface(getTypeface(), Typeface.BOLD);


		// Shift the text up slightly.
		float paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, context.getResources().getDisplayMetrics());
		// The cast truncates toward zero, so -10.5 px becomes -10.
		setPadding(0, (int) paddingTop, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// We always want to have a square.
		int minSize = Math.min(maxSize, Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec)));
		// Spec modes are ignored: width 300 and height 240 with no cap measure 240x240, and a spec
		// size of 0 gives 0.
		setMeasuredDimension(minSize, minSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int height = bottom - top;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_FACTOR * height);
	}

	protected abstract String getStatementText();

	protected abstract int getStatementBackgroundResId();

}
