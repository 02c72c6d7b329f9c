/*
 * The builder creates one tinted copy of the source bitmap per requested state and adds them to a
 * single state list in call order. The first matching entry wins, so pressed beats disabled when
 * pressed was applied first.
 */
package com.raltatia.photon.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

/**
 * State list of tinted copies of one bitmap; the unpressed state is added in build(), after the
 * tinted ones, so a focused or disabled view shows its tint.
 */
public class TouchStateDrawable extends StateListDrawable {

  protected TouchStateDrawable() {
  }

  public static class Builder {
    private TouchStateDrawable stateDrawable;
    private Resources resources;
    private Bitmap src;

    /**
     * Bitmap format of every tinted copy. enableRGBMode must be called before the apply methods to
     * affect them, and RGB_565 stores no alpha.
     */
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public Builder(Context context, Bitmap src) {
      this.resources = context.getResources();
      this.src = src;

      this.stateDrawable = new TouchStateDrawable();
    }

    public Builder enableRGBMode() {
      config = Bitmap.Config.RGB_565;
      return this;
    }

    private Bitmap scaleSource(int argbColor) {
      // Each channel of the color becomes a 0 to 1 scale factor for the same source channel. For
      // example, 0x80FF0000 keeps red, zeroes green and blue and roughly halves alpha (128/255).
      final float r = Color.red(argbColor) / 255f;
      final float g = Color.green(argbColor) / 255f;
      final float b = Color.blue(argbColor) / 255f;
      final float a = Color.alpha(argbColor) / 255f;

      ColorMatrix matrix = new ColorMatrix();
      matrix.setScale(r, g, b, a);

      Bitmap scaled = null;

      try {
        scaled = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);

        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0, 0, paint);
      } catch (OutOfMemoryError oom) {
        // On OutOfMemoryError the error is logged and null is returned, so that state gets a
        // BitmapDrawable with no bitmap.
        Log.e("TouchStateDrawable", "scaleSource", oom);
      }

      return scaled;
    }

    public Builder applyFocusedScalingColor(int argbColor) {
      applyScalingColor(new int[]{android.R.attr.state_focused}, argbColor);

      return this;
    }

    public Builder applyPressedScalingColor(int argbColor) {
      applyScalingColor(new int[]{android.R.attr.state_pressed}, argbColor);

      return this;
    }

    public Builder applyDisabledScalingColor(int argbColor) {
      // A negated attribute id matches views that are not enabled.
      applyScalingColor(new int[]{-android.R.attr.state_enabled}, argbColor);

      return this;
    }

    private void applyScalingColor(int states[], int argbColor) {
      // Each call allocates a new bitmap the size of the source.
      stateDrawable.addState(states, new BitmapDrawable(resources, scaleSource(argbColor)));
    }

    public TouchStateDrawable build() {
      // Registered last: a state list picks the first entry that matches, so the untinted copy
      // shows only where no tint does.
      applyScalingColor(new int[]{-android.R.attr.state_pressed}, 0xFFFFFFFF);
      return stateDrawable;
    }
  }
}
