/*
 * Draws a filled circle with an uppercase initial centered on it. The circle color is picked from
 * a fixed table of 15. It comes from a hash of the username, so the same name keeps its color. The
 * no-user constructor instead picks a random color and shows '?'.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.raltatia.photon.system.TypefaceFactory;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.model.User;

import java.nio.charset.Charset;

/**
 * A drawable that draws a colored circle with the user's initial (or '?') on it. The color is derived from the
 * username, or random when no user is given.
 */
public class DefaultUserImageDrawable extends Drawable {

	private static final String TYPEFACE_ASSET_NAME = "font/Lato-Black.ttf";

	private static final int[] DEFAULT_COLORS = new int[]{
			0xFFFFC000,
			0xFF02ED6B,
			0xFF0A73F4,
			0xFF0AC0F4,
			0xFF00E5B0,
			0xFFFF0078,
			0xFF09E1E4,
			0xFF6424F4,
			0xFFCB00DD,
			0xFFFF58BA,
			0xFF4FD000,
			0xFF9C00FF,
			0xFF6B00AF,
			0xFFFF7200,
			0xFF9FE014,
	};

	private final Paint bgPaint;
	private final Paint textPaint;
	private final String character;

	private static int getDefaultColor(String key) {
		// XOR folds every UTF-16 byte, including the byte-order mark Java adds, into one signed
		// byte; e.g. "A" gives FE^FF^00^41 = 0x40 = 64, and 64 % 15 = 4.
		byte[] bytes = key.getBytes(Charset.forName("UTF-16"));
		byte hash = 0x0;
		for (byte b : bytes) {
			hash ^= b;
		}

		int idx = hash % DEFAULT_COLORS.length;
		// A negative byte gives a negative remainder, e.g. -3 % 15 = -3, which becomes 12.
		if (idx < 0) {
			idx += DEFAULT_COLORS.length;
		}

		return DEFAULT_COLORS[idx];
	}

	private static int getDefaultColor(User user) {
		return getDefaultColor(user.getUsername());
	}

	public DefaultUserImageDrawable(Context context) {
		this(
				context,
				DEFAULT_COLORS[(int) (Math.random() * DEFAULT_COLORS.length)],
				'?');
	}

	public DefaultUserImageDrawable(Context context, User user) {
		// The username must be non-empty, since its first character is taken.
		this(
				context,
				getDefaultColor(user),
				user.getUsername().charAt(0));
	}

	private DefaultUserImageDrawable(Context context, int bgColor, char character) {
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(bgColor);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(context.getResources().getColor(R.color.white));
		textPaint.setTypeface(TypefaceFactory.createFontFromAssets(context, TYPEFACE_ASSET_NAME));
		textPaint.setTextAlign(Paint.Align.CENTER);

		this.character = String.valueOf(character).toUpperCase();
	}
	
	public void setColor(int color) {
		bgPaint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// Radius is half the shorter side, so the circle fits non-square bounds; text size is 1.2
		// times it, e.g. 60 for a radius of 50.
		final int radius = Math.min(bounds.width(), bounds.height()) / 2;

		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, bgPaint);

		textPaint.setTextSize(radius * 1.2f);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to center the glyphs on centerY.
		float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2.0f;
		canvas.drawText(character, bounds.centerX(), textY, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Not supported
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Not supported
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
