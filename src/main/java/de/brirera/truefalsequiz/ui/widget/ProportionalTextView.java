/*
 * Scales this font text view's text size and padding by comparing its laid-out size with a
 * reference size. The reference size, text size and paddings come from XML attributes in init or
 * from the setters. onLayout derives separate width and height factors. Text size then uses the
 * smaller factor, horizontal padding the width factor and vertical padding the height factor.
 * Until the first layout both factors are 0, so setters called earlier apply a size and padding of
 * 0 until the next layout recomputes them.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.raltatia.photon.ui.widget.FontTextView;

import de.brirera.truefalsequiz.R;

/**
 * A {@link TextView} whose font scales according to the view's size.
 *
 */
public class ProportionalTextView extends FontTextView {

	/**
	 * Reference values are read with getInt, so they are plain numbers rather than dimension
	 * resources; the text size counts as pixels at the reference size.
	 */
	private int refTextSizePx = 10;

	private int refWidth = 100;
	private int refHeight = 100;

	private int refPaddingLeft = 0;
	private int refPaddingTop = 0;
	private int refPaddingRight = 0;
	private int refPaddingBottom = 0;


	private float scaleWidth;

	private float scaleHeight;

	public ProportionalTextView(Context context) {
		super(context, "OmnesBold-Roman.otf");
		init(null);
	}

	public ProportionalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ProportionalTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProportionalTextView);
			try {
				refHeight = typedArray.getInt(R.styleable.ProportionalTextView_refHeight, 100);
				refWidth = typedArray.getInt(R.styleable.ProportionalTextView_refWidth, 100);

				refTextSizePx = typedArray.getInt(R.styleable.ProportionalTextView_refTextSize, 10);

				refPaddingLeft = typedArray.getInt(R.styleable.ProportionalTextView_refPaddingLeft, 0);
				refPaddingTop = typedArray.getInt(R.styleable.ProportionalTextView_refPaddingTop, 0); // Not ideal this order!
				refPaddingBottom = typedArray.getInt(R.styleable.ProportionalTextView_refPaddingBottom, 0);
				refPaddingRight = typedArray.getInt(R.styleable.ProportionalTextView_refPaddingRight, 0);
			} finally {
				// Recycling in finally returns the TypedArray even if reading an attribute throws.
				typedArray.recycle();
			}
		}
	}

	public void setRefPadding(int left, int top, int right, int bottom) {
		refPaddingLeft = left;
		refPaddingTop = top;
		refPaddingRight = right;
		refPaddingBottom = bottom;
		// Applies at once with the current factors, so the new padding shows before the next
		// layout.
		updatePadding();
	}

	private void updatePadding() {
		setPadding(
				Math.round(scaleWidth * refPaddingLeft),
				Math.round(scaleHeight * refPaddingTop),
				Math.round(scaleWidth * refPaddingRight),
				Math.round(scaleHeight * refPaddingBottom));
	}

	public void setRefTextSizePx(int textSizePx) {
		refTextSizePx = textSizePx;
		updateTextSize();
	}

	private void updateTextSize() {
		// With ref 100x100, refTextSizePx 10 and a 200x150 view, the factors are 2 and 1.5, so the
		// text becomes 1.5 * 10 = 15 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getScale() * refTextSizePx);
	}

	protected final float getScale() {
		return Math.min(scaleWidth, scaleHeight);
	}

	/**
	 * Only stores the value; the new reference takes effect when onLayout next recomputes the
	 * factors.
	 */
	public void setRefWidth(int width) {
		refWidth = width;
	}

	public void setRefHeight(int height) {
		refHeight = height;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int width = right - left;
		final int height = bottom - top;

		// Float division keeps fractional ratios: width 150 over refWidth 100 gives 1.5.
		scaleWidth = (float) width / (float) refWidth;
		scaleHeight = (float) height /  (float) refHeight;

		// Runs after both factors are refreshed, so text and padding match this layout's size.
		updateTextSize();
		updatePadding();
	}

}
