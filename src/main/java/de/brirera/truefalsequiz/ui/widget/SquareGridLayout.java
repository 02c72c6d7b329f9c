package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.brirera.truefalsequiz.R;

/**
 * A {@link ViewGroup} that arranges its children into a square grid without
 * stretching them.
 * 
 * <p>
 * Use a subclass of this class to put your views in a container that resembles
 * a square grid. This {@code ViewGroup} always lays out its views by making
 * them as big as possible without overlapping each other. It will never stretch
 * a view to bigger than a square.
 * 
 * </p>
 * <p>
 * {@code SquareGridLayout} provides a generalized solution of a grid. Use
 * {@link #setColumns(int)} and {@link #setRows(int)} to configure the grid.
 * 
 * </p>
 *
 */
public class SquareGridLayout extends ViewGroup {

	/** @see #setColumns(int) */
	private static final int DEFAULT_COLUMNS = 3;

	/** @see #setRows(int) */
	private static final int DEFAULT_ROWS = 2;

	/** @see #setColumns(int) */
	private int columns;

	/** @see #setRows(int) */
	private int rows;

	/** @see #setGapHorizontal(int) */
	private int gapHorizontal = 0;

	/** @see #setGapVertical(int) */
	private int gapVertical = 0;

	/**
	 * This constructor skips the attribute parsing, so columns and rows stay 0 and measuring
	 * divides by zero until setColumns and setRows are called.
	 */
	public SquareGridLayout(Context context) {
		super(context);
	}

	public SquareGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareGridLayout, defStyle, 0);
		setColumns(a.getInteger(R.styleable.SquareGridLayout_numColumns, DEFAULT_COLUMNS));
		setRows(a.getInteger(R.styleable.SquareGridLayout_numRows, DEFAULT_ROWS));
		setGapHorizontal(a.getDimensionPixelOffset(R.styleable.SquareGridLayout_gapHorizontal, 0));
		setGapVertical(a.getDimensionPixelOffset(R.styleable.SquareGridLayout_gapVertical, 0));
		a.recycle();
	}

	public SquareGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: width 320, 3 columns, gap 10 gives (320 - 20) / 3 = 100 per cell.
		final int childEffWidth = (MeasureSpec.getSize(widthMeasureSpec) - computeHorizontalGapSum()) / columns;
		final int childEffHeight = (MeasureSpec.getSize(heightMeasureSpec) - computeVerticalGapSum()) / rows;

		// We have to respect our square size so take minimum as actual child size.
		final int minChildSize = Math.min(childEffWidth, childEffHeight);

		// Requests all children to be of the same exact size.
		int childMeasureSpec = MeasureSpec.makeMeasureSpec(minChildSize, MeasureSpec.EXACTLY);

		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).measure(childMeasureSpec, childMeasureSpec);
		}

		// The reported size fits the square cells tightly, so it may be smaller than the space
		// offered on one axis.
		setMeasuredDimension(columns * minChildSize + computeHorizontalGapSum(), rows * minChildSize + computeVerticalGapSum());
	}

	/**
	 * n rows have n - 1 gaps between them; there is no gap at the outer edges.
	 */
	private int computeVerticalGapSum() {
		return (rows - 1) * gapVertical;
	}

	private int computeHorizontalGapSum() {
		return (columns - 1) * gapHorizontal;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Lays out all children in a grid layout. All children are as big as
	 * possible without overlapping each other. Every child stays quadratic.
	 * 
	 * 
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();

		if (childCount == 0) {
			return;
		}

		// Recomputed from the actual bounds, which may differ from the size given in onMeasure.
		final int width = r - l;
		final int height = b - t;

		final int horizontalGapSum = computeHorizontalGapSum();
		final int verticalGapSum = computeVerticalGapSum();
		final int childEffWidth = (width - horizontalGapSum) / columns;
		final int childEffHeight = (height - verticalGapSum) / rows;

		// Children are quadratic, so get the minimum of both.
		final int childSize = Math.min(childEffWidth, childEffHeight);
		final int totalChildWidth = childSize * columns + horizontalGapSum;
		final int totalChildHeight = childSize * rows + verticalGapSum;

		// Centers the grid inside the bounds; integer division may leave one pixel more on the
		// right or bottom.
		final int startPosX = (width - totalChildWidth) / 2;
		final int startPosY = (height - totalChildHeight) / 2;

		int posX = startPosX;
		int posY = startPosY;

		int column = 0;
		int row = 0;

		// Layout all children of this group.
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);

			// GONE children take no cell, so later children move up to fill it.
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			// Calculate position of this child.
			final int childWidth = childSize;
			final int childHeight = childSize;
			final int childLeft = posX;
			final int childTop = posY;
			final int childRight = childLeft + childWidth;
			final int childBottom = childTop + childHeight;

			// Position the child.
			child.layout(childLeft, childTop, childRight, childBottom);

			posX += childSize;
			posX += gapHorizontal;
			column++;

			boolean nextRow = column >= columns;
			if (nextRow) {
				column = 0;
				row++;

				posX = startPosX;
				posY += childSize;
				posY += gapVertical;
			}

			// Children beyond rows x columns are never laid out and keep their previous bounds.
			boolean finished = row >= rows;
			if (finished) {
				break;
			}
		}
	}

	/**
	 * Returning false shows the pressed state at once, without the scroll-container delay.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * Sets the number of columns.
	 * 
	 * @param columns
	 */
	public void setColumns(int columns) {
		this.columns = columns;
		requestLayout();
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Sets the number of rows.
	 * 
	 * @param rows
	 */
	public void setRows(int rows) {
		this.rows = rows;
		requestLayout();
	}

	/**
	 * Sets the horizontal gap between the children in pixels. Default is 0.
	 * 
	 * @param gap
	 */
	public void setGapHorizontal(int gap) {
		this.gapHorizontal = gap;
		requestLayout();
	}

	/**
	 * Sets the vertical gap between children in pixels. Default is 0.
	 * 
	 * @param gap
	 */
	public void setGapVertical(int gap) {
		this.gapVertical = gap;
		requestLayout();
	}

	public int getGapHorizontal() {
		return gapHorizontal;
	}

	public int getGapVertical() {
		return gapVertical;
	}

}
