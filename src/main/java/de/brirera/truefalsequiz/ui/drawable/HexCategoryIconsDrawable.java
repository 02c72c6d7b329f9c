package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.raltatia.photon.system.Identifier;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This {@link android.graphics.drawable.Drawable} presents a hexagon tile background on which category icons appear one
 * by one and then disappear again, over about {@link #ANIMATION_DURATION_MS} in total.
 */
public class HexCategoryIconsDrawable extends Drawable implements Runnable {

	public static final int ANIMATION_DURATION_MS = 3000;
	public static final int ICONS_PER_CATEGORY = 4;

	private final Drawable bg;
	private final Drawable[] icons;
	private int currentIconCount;
	private int maxIconCount;
	private int currentIconOffset;
	private List<Point> positions;
	private final int patternSize;
	private long iconIntervalMs;
	private boolean pendingStartAnimation;
	private Runnable finishedRunnable;

	public HexCategoryIconsDrawable(Context context, Category category) {
		bg = context.getResources().getDrawable(R.drawable.tile_hexagon);

		icons = new Drawable[ICONS_PER_CATEGORY];
		for (int i = 0; i < ICONS_PER_CATEGORY; i++) {
			int resId = Identifier.forDrawable(context, "ic_cat_" + category.getName() + (i + 1));
			icons[i] = context.getResources().getDrawable(resId);
		}

		Drawable pattern = context.getResources().getDrawable(R.drawable.tile_hexagon);
		patternSize = pattern.getIntrinsicWidth();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		int width = bounds.width();
		int height = bounds.height();
		bg.setBounds(bounds);

		// Roughly half the tiles that fit in the bounds, the list's first capacity; the count is
		// then set to the positions found below.
		maxIconCount = (int) ((width + 0.5f) / patternSize * ((height + 0.5f) / patternSize)) / 2;
		positions = new ArrayList<Point>(maxIconCount);
		// Positions step by two tiles, so icons never touch.
		for (int y = bounds.top; y < bounds.bottom; y += patternSize * 2) {
			for (int x = bounds.left; x < bounds.right; x += patternSize * 2) {
				positions.add(new Point(x, y));
			}
		}
		// The shuffle makes icons appear at random positions on each bounds change.
		Collections.shuffle(positions);
		maxIconCount = positions.size();

		// Each icon gets one interval to appear and one to disappear, e.g. 10 icons in 3000 ms
		// gives 150 ms. Zero icons take one interval of the whole duration.
		iconIntervalMs = ANIMATION_DURATION_MS / Math.max(1, maxIconCount * 2);
		if (pendingStartAnimation) {
			drawAndScheduleNext();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		bg.draw(canvas);

		int i = 0;
		for (Point p : positions) {
			if (i >= currentIconOffset && i < currentIconCount) {
				icons[i % ICONS_PER_CATEGORY].setBounds(p.x, p.y, p.x + patternSize, p.y + patternSize);
				icons[i % ICONS_PER_CATEGORY].draw(canvas);
			}

			i++;
			// Only the first currentIconCount positions are considered, and those below
			// currentIconOffset are skipped.
			if (i >= currentIconCount) {
				break;
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Not supported.
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Not supported.
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	public void startAnimation(Runnable finishedRunnable) {
		this.finishedRunnable = finishedRunnable;

		// Without bounds the interval and positions are not known yet, so the start waits for
		// onBoundsChange.
		if (!isVisible() || getBounds().isEmpty()) {
			pendingStartAnimation = true;
		}
		else {
			drawAndScheduleNext();
		}

	}

	private void drawAndScheduleNext() {
		invalidateSelf();

		pendingStartAnimation = false;
		long scheduledMs = SystemClock.uptimeMillis() + iconIntervalMs;
		scheduleSelf(this, scheduledMs);
	}

	private void stop() {
		unscheduleSelf(this);
		if (finishedRunnable != null) {
			finishedRunnable.run();
		}
	}

	@Override
	public void run() {
		// Icons are added one per tick until the maximum is reached, then removed one per tick
		// from the front; after that the finished callback runs.
		if (currentIconCount < maxIconCount) {
			currentIconCount++;
			drawAndScheduleNext();
		}
		else if (currentIconOffset < maxIconCount) {
			currentIconOffset++;
			drawAndScheduleNext();
		}
		else {
			stop();
		}
	}
}
