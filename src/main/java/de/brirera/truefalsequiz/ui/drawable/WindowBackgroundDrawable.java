/*
 * Fills the whole canvas with a repeating hexagon tile bitmap, scaled so eight tiles span the
 * bounds' width. Subclasses get the scale factor and the unscaled tile size so they can draw in
 * the same scaled space.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import de.brirera.truefalsequiz.R;

public class WindowBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int tileWidth;
    private final int tileHeight;
    protected float scaleFactor = 1;

    public WindowBackgroundDrawable(Context context) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), R.drawable.tile_hexagon);
        tileWidth = tile.getWidth();
        tileHeight = tile.getHeight();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A 1080 px wide bounds with a 90 px tile gives a factor of 1.5.
        scaleFactor = bounds.width() / 8f / tileWidth;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The whole clip is filled twice, first at bitmap size and then scaled, with the scaled
        // pass drawn over the first.
        canvas.drawPaint(paint);
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawPaint(paint);
        canvas.restore();
    }

    protected float getScaleFactor() {
        return scaleFactor;
    }

    protected int getTileWidth() {
        return tileWidth;
    }

    protected int getTileHeight() {
        return tileHeight;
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
        // Reports OPAQUE whatever alpha has been set.
        return PixelFormat.OPAQUE;
    }
}
