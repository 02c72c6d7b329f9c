/*
 * Draws a filled hexagon with rounded corners, inset by a gap from its bounds, with white text
 * centred in it. onBoundsChange builds the path and sizes the text, and draw only replays them, so
 * bounds must be set before the first draw.
 */
package de.brirera.truefalsequiz.ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import de.brirera.truefalsequiz.R;

public class StupidHexagonDrawable extends Drawable {

    /**
     * In dp; the constructor converts it to pixels for the corner effect.
     */
    private static final int CORNER_RADIUS = 10;

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Rect textBounds = new Rect();
    private Rect hexBounds;
    private final String text;
    private int gap;

    public StupidHexagonDrawable(Resources resources, int color, final String text) {
        this.text = text;
        backgroundPaint.setColor(color);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, metrics);
        backgroundPaint.setPathEffect(new CornerPathEffect(radius));
        // The hexagon is inset by this gap on every side.
        gap = resources.getDimensionPixelOffset(R.dimen.gapMedium);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, backgroundPaint);
        // The text is centered on hexBounds; draw() needs onBoundsChange to have run first, or
        // hexBounds is null.
        int xPos = hexBounds.centerX();
        // getTextBounds measures relative to the baseline, so subtracting its centerY puts the
        // text's visual middle on the hexagon's centre.
        int yPos = hexBounds.centerY() - textBounds.centerY();
        canvas.drawText(text, xPos, yPos, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter change only the hexagon fill; the text stays opaque white.
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        backgroundPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        hexBounds = new Rect(bounds);
        hexBounds.inset(gap, gap);
        // The six vertices sit at 0, 60, up to 300 degrees on the ellipse fitting hexBounds, built
        // at the origin; with width 200 and height 100 the first vertex is (200, 50). A 30 degree
        // rotation about the centre then gives square bounds a vertex at top and bottom, and the
        // offset moves the path to hexBounds.
        double section = 2 * Math.PI / 6;
        path.reset();
        path.moveTo((float) (hexBounds.width() / 2 + (hexBounds.width() / 2) * Math.cos(0)),
                (float) (hexBounds.height() / 2 + (hexBounds.height() / 2) * Math.sin(0)));

        for (int i = 1; i < 6; i++) {
            path.lineTo((float) (hexBounds.width() / 2 + (hexBounds.width() / 2) * Math.cos(section * i)),
                    (float) (hexBounds.height() / 2 + (hexBounds.height() / 2) * Math.sin(section * i)));
        }
        path.close();
        Matrix matrix = new Matrix();
        matrix.setRotate(30, hexBounds.width() / 2, hexBounds.height() / 2);
        path.transform(matrix);
        path.offset(hexBounds.left, hexBounds.top);
        // Text size is a tenth of the inset width, and textBounds is measured at that size for
        // draw.
        textPaint.setTextSize(hexBounds.width() * 0.1f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

    }
}
