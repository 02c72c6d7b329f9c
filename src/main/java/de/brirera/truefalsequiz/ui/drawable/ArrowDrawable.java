/*
 * Draws one or two right-aligned text lines followed by an arrow bitmap, all tinted with one
 * color. Every text or size change remeasures both lines and resets the drawable's own bounds to
 * fit the text plus twice the arrow width. Callers therefore read the size from getBounds rather
 * than setting it, and draw lays everything out relative to those bounds.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raltatia.photon.system.TypefaceFactory;

import de.brirera.truefalsequiz.R;

public class ArrowDrawable extends Drawable {

	private static final float TEXT_SIZE_FACTOR = 0.8f;
	private static final String TYPEFACE_ASSET_NAME = "font/Lato-Black.ttf";

	private String text = "";
	private String subText = "";
	private Rect combinedTextBounds = new Rect();
	private Rect textBounds = new Rect();

	private final Paint paint = new Paint();
	private Bitmap bitmap;

	public ArrowDrawable(Context context, int color) {
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Multiplying white by the given color yields that color, so both the text and the white
		// arrow bitmap are tinted; setColorFilter replaces this tint.
		paint.setColorFilter(new LightingColorFilter(color, Color.TRANSPARENT));
		paint.setTypeface(TypefaceFactory.createFontFromAssets(context, TYPEFACE_ASSET_NAME));

		Drawable arrow = context.getResources().getDrawable(R.drawable.ic_arrow_right_white);
		// The resource must be a BitmapDrawable or this cast fails.
		bitmap = ((BitmapDrawable) arrow).getBitmap();

		// Text height follows the arrow, e.g. a 50 px tall bitmap gives 40 px text.
		paint.setTextSize(bitmap.getHeight() * TEXT_SIZE_FACTOR);
		// With right alignment the x passed to drawText is the text's right edge, placed two arrow
		// widths left of the bounds' right side.
		paint.setTextAlign(Paint.Align.RIGHT);

		invalidateBounds();
	}

	private void invalidateBounds() {
		Rect subTextBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		paint.getTextBounds(subText, 0, subText.length(), subTextBounds);

		combinedTextBounds.set(textBounds);
		combinedTextBounds.union(subTextBounds);

		// Height is at least 1.6 arrow heights, e.g. 80 px for a 50 px bitmap, even for short
		// text.
		setBounds(0, 0,
				combinedTextBounds.width() + bitmap.getWidth() * 2,
				Math.max(combinedTextBounds.height(), (int) (bitmap.getHeight() * 1.6f)));
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		invalidateBounds();
	}

	public void setText(String text) {
		this.text = text;
		invalidateBounds();
	}

	public void setSubText(String subText) {
		this.subText = subText;
		invalidateBounds();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) {
			return;
		}

		boolean hasSubText = subText != null && !subText.isEmpty();
		if (hasSubText) {
			float textSize = paint.getTextSize();
			paint.setTextSize(TEXT_SIZE_FACTOR * textSize);
			canvas.drawText(subText, bounds.right - bitmap.getWidth() * 2, bounds.height(), paint);
			paint.setTextSize(textSize);
		}

		if (text != null && !text.isEmpty()) {
			// With a subtext, the main line's baseline sits at the combined text height, above the
			// subtext drawn at the bottom; without one, the main line is centered vertically.
			int textY = hasSubText
					? combinedTextBounds.height()
					: (int) (bounds.centerY() + textBounds.height() / 2.0f);
			canvas.drawText(text, bounds.right - bitmap.getWidth() * 2, textY, paint);
		}

		canvas.drawBitmap(bitmap, bounds.width() - bitmap.getWidth(), bounds.centerY() - bitmap.getHeight() / 2.0f, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
