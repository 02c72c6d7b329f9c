/*
 * Draws a circular unread-message count badge and provides a factory that overlays it on another
 * drawable. addMessageBadge returns the drawable unchanged for a count of zero; otherwise
 * BadgeLayerDrawable wraps it, taking size, alpha, color filter and opacity from the wrapped
 * drawable and placing the badge in its top-right corner on each bounds change. The badge sizes
 * its text from its own height, so it needs bounds before it draws.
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

public class MessageBadgeDrawable extends Drawable {

    /**
     * Alpha and color filter reach only the wrapped background; the badge keeps its own look.
     */
    private static final class BadgeLayerDrawable extends Drawable {
        private final Drawable bg;
        private final MessageBadgeDrawable badge;
        private final int size;

        public BadgeLayerDrawable(Drawable bg, MessageBadgeDrawable badge, int size) {
            this.bg = bg;
            this.badge = badge;
            this.size = size;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            bg.setBounds(bounds);
            // Places a size-by-size badge in the top-right corner; if the bounds are not larger
            // than size on both axes, the badge fills them instead.
            if (bounds.width() > size && bounds.height() > size) {
                // For bounds 0,0,100,80 and size 24 the badge gets 76,0,100,24.
                badge.setBounds(bounds.left + (bounds.width() - size), bounds.top, bounds.right, bounds.bottom - (bounds.height() - size));
            } else {
                badge.setBounds(bounds);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return bg.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bg.getIntrinsicHeight();
        }

        @Override
        public int getMinimumWidth() {
            return bg.getMinimumWidth();
        }

        @Override
        public int getMinimumHeight() {
            return bg.getMinimumHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            bg.draw(canvas);
            badge.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            bg.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            bg.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return bg.getOpacity();
        }
    }

    private static final String TYPEFACE_ASSET_NAME = "font/Lato-Black.ttf";

    public static Drawable addMessageBadge(Context context, Drawable drawable, int unreadMessageCount) {
        // Any nonzero count, negative ones included, gets a badge; its diameter comes from the
        // defaultChatBadgeSize dimension.
        return unreadMessageCount != 0 ? new BadgeLayerDrawable(drawable, new MessageBadgeDrawable(context, unreadMessageCount),
                context.getResources().getDimensionPixelSize(R.dimen.defaultChatBadgeSize)) : drawable;
    }

    private final Paint textPaint;
    private final Paint bgPaint;
    private final String countText;

    public MessageBadgeDrawable(Context context, int unreadMessageCount) {
        // Counts above 9 read "9+", so 12 shows "9+" and 7 shows "7".
        if (unreadMessageCount > 9) {
            this.countText = "9+";
        } else {
            this.countText = String.valueOf(unreadMessageCount);
        }

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(context.getResources().getColor(R.color.colorFalse));
        bgPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTypeface(TypefaceFactory.createFontFromAssets(context, TYPEFACE_ASSET_NAME));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Text height follows the bounds: a 24 px badge gets 14.4 px text.
        textPaint.setTextSize(bounds.height() * 0.6f);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // The circle's diameter is the bounds' width, so non-square bounds still give a circle.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, bgPaint);
        // ascent is negative and descent positive, so subtracting their average moves the baseline
        // down until the glyphs centre on centerY; ascent -11 and descent 3 put the baseline 4 px
        // below centre.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(countText, bounds.centerX(), textY, textPaint);
    }

    /**
     * Alpha and color filter requests are ignored.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
