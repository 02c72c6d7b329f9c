/*
 * Draws a game's score as "user:opponent" in white over a won, draw or lost badge background. Only
 * the background receives the bounds; the text is centred on them each time it is drawn.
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
import de.brirera.truefalsequiz.model.Game;

public class ScoreBadgeDrawable extends Drawable {

    private static final String TYPEFACE_ASSET_NAME = "font/Lato-Black.ttf";

    private final Drawable bg;
    private final Paint textPaint;
    private final String text;

    public ScoreBadgeDrawable(Context context, Game game) {
        int bgId;
        // A won game is checked before a draw; any game that is neither counts as lost.
        if (game.isWon()) {
            bgId = R.drawable.badge_won;
        } else if (game.isDraw()) {
            bgId = R.drawable.badge_draw;
        } else {
            bgId = R.drawable.badge_lost;
        }
        bg = context.getResources().getDrawable(bgId);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTypeface(TypefaceFactory.createFontFromAssets(context, TYPEFACE_ASSET_NAME));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is a fixed dimension and does not follow the bounds.
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textSizeH4));
        text = game.getUserScoreString() + ":" + game.getOpponentScoreString();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bg.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        bg.draw(canvas);
        // Moves the baseline by half of ascent plus descent so the text is vertically centred.
        float textY = getBounds().centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getBounds().centerX(), textY, textPaint);
    }

    /**
     * Alpha and color filter requests are ignored, so neither background nor text changes.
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
