package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.audio.Sound;
import de.brirera.truefalsequiz.ui.animation.AnimatorAdapter;

/**
 * A timer widget that is lit up in a given color.
 * 
 *
 */
public class TimerView extends ProgressBar {

	private Drawable mask;
	/**
	 * These placeholders are replaced in initAnimators.
	 */
	private ValueAnimator progressAnimator = ObjectAnimator.ofInt(0);
	private ValueAnimator fadingAnimator = ObjectAnimator.ofInt(0);
	private TimeListener listener;
	private boolean ticking;
	private AnimatorAdapter timesUpListener = new AnimatorAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			Sound.TIMES_UP.play();
			if (listener != null) {
				listener.onTimesUp();
			}
		};
	};

	public TimerView(Context context) {
		super(context);

		init(context);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		Resources resources = context.getResources();
		// pb_category must be a LayerDrawable whose layer 1 is itself a LayerDrawable; its first
		// layer is the tinted mask.
		LayerDrawable drawable = (LayerDrawable) resources.getDrawable(R.drawable.pb_category);

		LayerDrawable realBar = (LayerDrawable) drawable.getDrawable(1);
		mask = realBar.getDrawable(0);

		setProgressDrawable(drawable);

		// Max and progress use Integer.MAX_VALUE so that the int animation runs from a full bar
		// down to 0 with very fine steps.
		setMax(Integer.MAX_VALUE);
		setProgress(Integer.MAX_VALUE);

		initAnimators();
	}

	/**
	 * Initializes the animators for color fading and countdown.
	 */
	private void initAnimators() {
		LightningColorProxy proxy = new LightningColorProxy(mask);

		fadingAnimator = ObjectAnimator.ofInt(proxy, "inkingColor", 0);
		fadingAnimator.setEvaluator(new ArgbEvaluator());
		// This duration will be changed when starting the animation.
		fadingAnimator.setDuration(150);
		fadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		fadingAnimator.setRepeatMode(ValueAnimator.REVERSE);

		// Animates from the current progress down to 0 through setProgress.
		progressAnimator = ObjectAnimator.ofInt(this, "progress", 0);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Fires once per countdown, at the first frame with under 2000 ms left.
				if (!ticking && animation.getDuration() - animation.getCurrentPlayTime() < 2000) {
					// Play tick sound when the remaining time falls below 2 seconds.
					startTickSound();
					ticking = true;
				}
			}
		});
		// Notify the listener when the time is up and stop the tick sound.
		progressAnimator.addListener(timesUpListener);
		// Ends the tick sound both when time runs out and after a cancel, because cancel also
		// calls onAnimationEnd.
		progressAnimator.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				stopTickSound();
				ticking = false;
			}
		});
		progressAnimator.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Sets the color for the 'light' in the bar.
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		// LightingColorFilter(color, 0) multiplies the mask's channels by color and adds nothing.
		mask.setColorFilter(new LightingColorFilter(color, 0));
	}

	/**
	 * Starts fading of the bar.
	 * 
	 * @param duration
	 *            The time for one fade.
	 * @param colors
	 *            The colors this widget is to interpolate
	 */
	public void startFading(int duration, int... colors) {
		// Calls are ignored while a fade is running, so new colors or a new duration apply only
		// after stopFading.
		if (!fadingAnimator.isRunning()) {
			fadingAnimator.setIntValues(colors);
			fadingAnimator.setDuration(duration);
			fadingAnimator.start();
		}
	}

	public void stopFading() {
		fadingAnimator.end();
	}

	/**
	 * Starts the countdown.
	 * 
	 * @param duration
	 *            The duration in milliseconds.
	 */
	public void startCountdown(int duration) {
		// The countdown starts from the current progress, so call fillUpBar first to get a full
		// run.
		if (!progressAnimator.isRunning()) {
			progressAnimator.setDuration(duration);
			progressAnimator.start();
		}
	}

	/**
	 * Stops the countdown.
	 */
	public void stopCountdown() {
		if (progressAnimator.isRunning()) {
			// Removes the times-up listener for the cancel, so a stopped countdown neither
			// plays the times-up sound nor calls onTimesUp; later countdowns get it back.
			progressAnimator.removeListener(timesUpListener);
			progressAnimator.cancel();
			progressAnimator.addListener(timesUpListener);
		}
	}

	public void fillUpBar() {
		setProgress(Integer.MAX_VALUE);
	}

	/**
	 * Empties the bar completely.
	 */
	public void emptyBar() {
		setProgress(0);
	}

	public void setTimeListener(TimeListener listener) {
		this.listener = listener;
	}

	private void startTickSound() {
		// From JELLY_BEAN_MR2 on, the TIMER_LOOP sound is used; earlier versions loop TIMER
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Sound.TIMER_LOOP.play();
		} else {
			Sound.TIMER.loop();
		}
	}

	private void stopTickSound() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Sound.TIMER_LOOP.stop();
		} else {
			Sound.TIMER.stop();
		}
	}

	/**
	 * Proxy that receives color changes in order to change the color of the underlying {@link Drawable}.
	 */
	public class LightningColorProxy {

		private int currentColor = 0;
		private Object target;

		/**
		 * @param drawable
		 *            The target drawable the color filter is applied to.
		 */
		public LightningColorProxy(Drawable drawable) {
			target = drawable;
		}

		/**
		 * Skips identical colors so that equal animation frames do not invalidate again.
		 */
		public void setInkingColor(int color) {
			if (currentColor != color) {
				currentColor = color;
				setColorFilter(new LightingColorFilter(color, 0));
			}
		}

		public int getInkingColor() {
			return currentColor;
		}

		private void setColorFilter(LightingColorFilter filter) {
			if (target instanceof Drawable) {
				Drawable drawable = (Drawable) target;
				drawable.setColorFilter(filter);
				drawable.invalidateSelf();
			} else if (target instanceof View) {
				// A View target is cast to ImageView, so other View types would throw here.
				ImageView view = (ImageView) target;
				view.setColorFilter(filter);
				view.invalidate();
			}
		}
	}

	public interface TimeListener {

		/**
		 * Called when the timer has expired.
		 */
		public void onTimesUp();

	};
}
