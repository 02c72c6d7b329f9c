package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltatia.photon.ui.widget.FontButton;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.audio.Sound;

/**
 * A theme button that applies the current theme's options and is able to play
 * sounds.
 * 
 *
 */
public class ThemedButton extends FontButton {

	public static ThemedButton create(Context context, int defStyleAttr) {
		return new ThemedButton(context, null, defStyleAttr);
	}

	/**
	 * Set once per constructor; only the defStyle constructor can turn it on.
	 */
	private final boolean clickSound;

	/**
	 * This constructor is private, so code can only create instances through create, which uses
	 * the defStyle constructor.
	 */
	private ThemedButton(Context context) {
		// TODO Get font from somewhere
		super(context, "font/Lato-Black.ttf");

		clickSound = false;
	}

	public ThemedButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		clickSound = false;
	}

	public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//DEV: This is totally ugly: The click sound should be controlled by
		// some AttributeSet property that decides what Sound to play.
		// So this mapping should be done in resources, not in source.
		if (defStyle == R.attr.bigCtaButtonStyle || defStyle == R.attr.smallCtaButtonStyle) {
			// Turns off the system click sound so that it does not play together with the CTA
			// sound.
			setSoundEffectsEnabled(false); // Disable system sound.
			clickSound = true;
		} else {
			clickSound = false;
		}
	}


	/**
	 * The sound wrapper is chosen at the time the listener is set; passing a null listener while
	 * clickSound is true would throw when clicked.
	 */
	@Override
	public void setOnClickListener(final OnClickListener listener) {
		if (clickSound) {
			super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Sound.CTA_BUTTON.play();
					// The sound starts before the listener runs.
					listener.onClick(v);
				}
			});
		} else {
			super.setOnClickListener(listener);
		}
	}

}
