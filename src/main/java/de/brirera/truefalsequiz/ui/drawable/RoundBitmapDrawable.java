/*
 * Draws a circle whose fill is the bitmap, mapped through a shader matrix that onBoundsChange
 * rebuilds whenever the bounds change; draw then only paints the circle.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to the bounds and cut to the circle that fits into them. The intrinsic
 * size is the bitmap's size at the display density.
 */
public class RoundBitmapDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint;
    private final Matrix matrix = new Matrix();
    private final int width;
    private final int height;

    public RoundBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // getScaledWidth converts from the bitmap's density to the display's, so a 96 px bitmap at
        // 160 dpi reports 192 on a 320 dpi display.
        this.width = bitmap.getScaledWidth(res.getDisplayMetrics());
        this.height = bitmap.getScaledHeight(res.getDisplayMetrics());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Stretches the bitmap onto the bounds: a 100x50 bitmap in 40x40 bounds at (10, 20) scales
        // by 0.4 and 0.8, then moves by (10, 20), so a bitmap whose aspect differs from the bounds
        // is distorted.
        matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        matrix.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so in 60x40 bounds the circle is 40 across and
        // centred, leaving the rest of the bounds empty.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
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
        // Translucent since the corners outside the circle stay undrawn.
        return PixelFormat.TRANSLUCENT;
    }

}
