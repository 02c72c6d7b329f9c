/*
 * Cycles a LevelListDrawable through the given drawables, one per interval, while it is visible;
 * visibility changes start and stop the cycle.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.os.SystemClock;

/**
 * Drawable that blinks between the provided resources at given interval.
 */
public class BlinkDrawable extends LevelListDrawable implements Runnable {

	private final long intervalMs;
	private final int levels;
	/**
	 * Guards start so repeated visibility calls schedule only one chain; unscheduleSelf clears it.
	 */
	private boolean running;

	public BlinkDrawable(Context context, long intervalMs, int... resIds) {
		this.intervalMs = intervalMs;
		this.levels = resIds.length;

		for (int i = 0; i < levels; i++) {
			addLevel(i, i, context.getResources().getDrawable(resIds[i]));
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		if (!visible) {
			stop();
		}
		else {
			start();
		}

		return super.setVisible(visible, restart);
	}

	public void start() {
		if (!running) {
			running = true;
			run();
		}
	}

	public void stop() {
		unscheduleSelf(this);
	}

	@Override
	public void unscheduleSelf(java.lang.Runnable what) {
		running = false;
		super.unscheduleSelf(what);
	}

	@Override
	public void run() {
		updateLevel();
	}

	private void updateLevel() {
		final long now = SystemClock.uptimeMillis();
		// The level comes from the clock, so instances with the same interval blink in step; e.g.
		// interval 500, two drawables and now 1234 give level 0.
		int level = (int) (now / intervalMs % levels);
		setLevel(level);

		// The next run lands on the next interval boundary, e.g. 1234 + (500 - 234) = 1500.
		long scheduledMs = now + (intervalMs - (now % intervalMs));
		scheduleSelf(this, scheduledMs);
	}
}
