/*
 * Animates a fountain of hexagons over a window background on a SurfaceView, drawn from its own
 * thread. The surface callbacks drive that thread: surfaceCreated starts it, surfaceChanged
 * rebuilds the particles for the new size and resets the clock, and surfaceDestroyed stops and
 * joins it. Window focus pauses and resumes the physics. Each loop advances the particles by real
 * elapsed seconds unless paused, then draws the background and the particles. The surfaceHolder
 * monitor guards the state shared with the UI thread, and a separate lock guards running.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.drawable.WindowBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

public class FountainView extends SurfaceView implements SurfaceHolder.Callback {

	private static final class FountainThread extends Thread {

		private static final class Particles {

			/**
			 * Bounding box of hexPath in path units; used to centre the shape on x and to tell
			 * when it has fallen below the canvas.
			 */
			private static final int HEX_WIDTH = 175;
			private static final int HEX_HEIGHT = 202;

			/**
			 * Seconds a particle takes to reach its apex; LIFE_TIME covers the rise and the fall
			 * back to launch height.
			 */
			private static final float FLIGHT_DURATION = 0.7f;
			private static final float LIFE_TIME = FLIGHT_DURATION * 2;

			private final int count;

			private final List<Particle> particles;

			private final Paint paint;
			private final Path hexPath;

			private float canvasWidth;
			private float canvasHeight;

			private float preScaleToCanvas;
			private float gravity;

			private final Interpolator alphaInterpolator = new AccelerateInterpolator(0.5f);
			private final ArgbInterpolator argbInterpolator = new ArgbInterpolator(Color.RED, Color.YELLOW,
					Color.CYAN, Color.GREEN);
			private final Interpolator scaleInterpolator = new Interpolator() {

				@Override
				public float getInterpolation(final float input) {
					// Particles grow over their life: fractions up to 0.25 give 0.5, 0.5 gives 1
					// and 1 gives 2.
					return Math.max(0.5f, 2 * input);
				}
			};

			private final Matrix matrix = new android.graphics.Matrix();
			private final Path transformedPath = new Path();

			Particles(final Context context, final int count) {
				this.count = count;

				particles = new ArrayList<Particles.Particle>(count);

				hexPath = new Path();
				hexPath.moveTo(0, 51);
				hexPath.lineTo(88, 0);
				hexPath.lineTo(HEX_WIDTH, 51);
				hexPath.lineTo(HEX_WIDTH, 152);
				hexPath.lineTo(88, HEX_HEIGHT);
				hexPath.lineTo(0, 152);
				hexPath.close();

				paint = new Paint();
				paint.setPathEffect(new CornerPathEffect(context.getResources().getDimensionPixelSize(
						R.dimen.hexCornerRadius)));
				paint.setStrokeJoin(Paint.Join.ROUND);
			}

			private final class Particle {

				private float x;
				private float y;

				private float dX;
				private float dY;

				private float elapsedTotal;
				private float elapsedRelative;

				Particle() {
					reset();
				}

				public void reset() {
					// Launches from a quarter or three quarters of the width at the bottom edge,
					// drifting sideways by up to a tenth of the width per second. The upward speed
					// puts the apex exactly FLIGHT_DURATION after launch.
					x = Math.random() < .5 ? canvasWidth / 4 : canvasWidth * 3f / 4;
					y = canvasHeight;
					dX = (float) (Math.random() * 0.2f * canvasWidth - 0.1f * canvasWidth);
					dY = -gravity * FLIGHT_DURATION;

					// A negative start time of up to LIFE_TIME seconds staggers the launches, so
					// the particles do not all rise together.
					elapsedTotal = (float) -(Math.random() * LIFE_TIME);
					elapsedRelative = 0;
				}

				private void update(final double elapsedS) {
					elapsedTotal += elapsedS;

					// Until the delay runs out the particle stays at its launch point. After that,
					// y uses the mean of the old and new vertical speed, which is exact for
					// constant gravity.
					if (elapsedTotal >= 0) {
						final float ddY = (float) (gravity * elapsedS);
						final float newDy = dY + ddY;

						x = (float) (x + dX * elapsedS);
						y = (float) (y + ((dY + newDy) * elapsedS / 2));

						dY = newDy;

						elapsedRelative = Math.min(1, elapsedTotal / LIFE_TIME);
					}
				}

				public boolean isAlive() {
					// y marks the hexagon's top, so a particle counts as dead once y has passed
					// HEX_HEIGHT below the bottom edge; Particles.update then resets it.
					return y - Particles.HEX_HEIGHT <= canvasHeight;
				}

				private void draw(final Canvas canvas) {
					if (elapsedRelative >= 0) {
						final float scale = preScaleToCanvas * scaleInterpolator.getInterpolation(elapsedRelative);

						// Scales the path, shifts it left by half its scaled width so that x is
						// its horizontal centre, then moves it to (x, y).
						matrix.setTranslate(-Particles.HEX_WIDTH * scale * 0.5f, 0);
						matrix.preScale(scale, scale);
						matrix.postTranslate(x, y);

						hexPath.transform(matrix, transformedPath);

						paint.setColor(argbInterpolator.interpolate(elapsedRelative));

						// Opacity falls from 255 at launch to 0 when elapsedRelative reaches 1.
						final float alpha = alphaInterpolator.getInterpolation(elapsedRelative);
						paint.setAlpha((int) (0xFF - alpha * 0xFF));

						canvas.drawPath(transformedPath, paint);
					}
				}
			}

			public void recreateParticles(final float canvasWidth, final float canvasHeight) {
				this.canvasWidth = canvasWidth;
				this.canvasHeight = canvasHeight;

				// Path units map to a canvas 768 pixels wide, so on a canvas 1536 pixels wide the
				// hexagons are drawn twice as large.
				preScaleToCanvas = canvasWidth / 768;

				final float maxHeight = canvasHeight * 2f / 3;
				// Chosen so that the launch speed, gravity * FLIGHT_DURATION, reaches two thirds
				// of the height. For a height of 900 pixels the apex is 600, gravity is about 2449
				// pixels per second squared and the launch speed is about 1714 pixels per second.
				gravity = 2 * maxHeight / (FLIGHT_DURATION * FLIGHT_DURATION);

				// Particles are created only after the sizes and gravity above are set, since each
				// constructor runs reset, which reads them.
				particles.clear();

				for (int i = 0; i < count; i++) {
					particles.add(new Particle());
				}
			}

			public void draw(final Canvas canvas) {
				for (final Particle particle : particles) {
					particle.draw(canvas);
				}
			}

			public void update(final double elapsedS) {
				for (final Particle particle : particles) {
					if (!particle.isAlive()) {
						particle.reset();
					}

					particle.update(elapsedS);
				}
			}
		}

		private static final class ArgbInterpolator {

			private final int[] colors;
			private final float partialFraction;

			private ArgbInterpolator(final int... colors) {
				this.colors = colors;

				partialFraction = 1f / (colors.length - 1);
			}

			public int interpolate(final float fraction) {
				final float clampedFraction = Math.min(1f, fraction);
				// Picks the segment and the position within it. With four colours, 0.5 gives index
				// 1 and an internal fraction of 0.5, halfway from yellow to cyan. A fraction of 1
				// is capped to index 2 and gives pure green.
				final int index = Math.min(colors.length - 2, (int) (clampedFraction * (colors.length - 1)));

				final float internalFraction = (clampedFraction - (index * partialFraction)) * (colors.length - 1);
				return argbInterpolate(internalFraction, colors[index], colors[index + 1]);
			}

			// blends the RGB channels linearly; the result is always fully opaque
			private static int argbInterpolate(final float fraction, final int startInt, final int endInt) {
				final int startR = (startInt >> 16) & 0xff;
				final int startG = (startInt >> 8) & 0xff;
				final int startB = startInt & 0xff;

				final int endR = (endInt >> 16) & 0xff;
				final int endG = (endInt >> 8) & 0xff;
				final int endB = endInt & 0xff;

				return 0xff000000
						| (startR + (int) (fraction * (endR - startR))) << 16
						| (startG + (int) (fraction * (endG - startG))) << 8 | (startB + (int) (fraction * (endB - startB)));
			}
		}

		/**
		 * Guards running, so no draw starts once setRunning(false) has returned.
		 */
		private final Object lock = new Object();
		private final SurfaceHolder surfaceHolder;

		private Drawable bgDrawable;

		private Particles particles;

		private boolean running;
		private boolean paused;

		private int canvasWidth;
		private int canvasHeight;

		private long lastTime;

		/**
		 * Frames counted within the current wall-clock second, logged and reset when the second
		 * changes.
		 */
		private int fps;
		private int lastSeconds;

		private FountainThread(final SurfaceHolder surfaceHolder, final Context context) {
			this.surfaceHolder = surfaceHolder;

			particles = new Particles(context, 20);

			bgDrawable = new WindowBackgroundDrawable(context);
		}

		public void doStart() {
			synchronized (surfaceHolder) {
				// Restarting the clock keeps the first step after sizing from counting all the
				// time since lastTime was last set.
				lastTime = System.currentTimeMillis();
				paused = false;
			}
		}

		@Override
		public void run() {
			while (running) {
				Canvas canvas = null;
				try {
					// lockCanvas can return null when the surface is not ready; that frame then
					// skips drawing and posting.
					canvas = surfaceHolder.lockCanvas(null);

					synchronized (surfaceHolder) {
						if (!paused) {
							updatePhysics();
						}

						synchronized (lock) {
							if (running && (canvas != null)) {
								doDraw(canvas);
							}
						}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		public void pause() {
			synchronized (surfaceHolder) {
				paused = true;
			}
		}

		public void unpause() {
			synchronized (surfaceHolder) {
				// Resetting the clock keeps the paused span out of the next step, so the particles
				// do not jump.
				lastTime = System.currentTimeMillis();
				paused = false;
			}
		}

		public void setRunning(final boolean isRunning) {
			synchronized (lock) {
				running = isRunning;
			}
		}

		public void updateSurfaceSize(final int width, final int height) {
			synchronized (surfaceHolder) {
				canvasWidth = width;
				canvasHeight = height;

				// Every particle is rebuilt for the new size, which restarts the fountain.
				particles.recreateParticles(width, height);
			}
		}

		private void updatePhysics() {
			final long currentTime = System.currentTimeMillis();

			// FPS
			fps++;

			final int seconds = (int) (currentTime / 1000);
			if (seconds != lastSeconds) {
				lastSeconds = seconds;

				Log.d("FountainView", "FPS: " + fps);
				fps = 0;
			}

			final double elapsedS = (currentTime - lastTime) / 1000.0;

			particles.update(elapsedS);

			lastTime = currentTime;
		}

		private void doDraw(final Canvas canvas) {
			bgDrawable.setBounds(0, 0, canvasWidth, canvasHeight);
			bgDrawable.draw(canvas);

			particles.draw(canvas);
		}
	}

	private FountainThread thread;

	public FountainView(final Context context) {
		super(context);

		init(context);
	}

	public FountainView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(final Context context) {
		getHolder().addCallback(this);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Focus events before surfaceCreated or after surfaceDestroyed find no thread and are
		// ignored.
		if (thread != null) {
			if (hasWindowFocus) {
				thread.unpause();
			} else {
				thread.pause();
			}
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// A new thread is made each time, since a Java Thread cannot be started twice.
		thread = new FountainThread(holder, getContext());
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		if (thread != null) {
			thread.updateSurfaceSize(width, height);

			thread.doStart();
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		boolean retry = true;
		thread.setRunning(false);

		while (retry) {
			try {
				// Blocks until the loop has ended, so nothing is drawn after the surface goes
				// away; only then is the reference cleared.
				thread.join();

				thread = null;

				retry = false;
			} catch (final InterruptedException e) {
				// we will try it again and again...
			}
		}
	}
}
