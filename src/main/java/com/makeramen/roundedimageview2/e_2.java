package com.makeramen.roundedimageview2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Builder for a transformation that creates rounded corner/oval bitmaps that are re-sampled to fit
 * an image view. Given an existing {@link android.graphics.Bitmap}, will create a rounded version.
 */
public final class e_2 {

  // Corner radii.
  private float[] b = {0, 0, 0, 0};
  // Whether the bitmap is drawn as an oval.
  private boolean c = false;
  // Border width.
  private float d = 0;
  // Border colors.
  private ColorStateList e = ColorStateList.valueOf(Color.BLACK);
  // Scale type.
  private ImageView.ScaleType f = ImageView.ScaleType.FIT_CENTER;
  // Metrics used to convert dp values.
  private final DisplayMetrics a = Resources.getSystem().getDisplayMetrics();

  public e_2 a(ImageView.ScaleType scaleType) {
    this.f = scaleType;
    return this;
  }

  /**
   * Sets all four corners. Indices 0 to 3 are the order in which a() passes the radii on.
   */
  public e_2 a(float radius) {
    this.b[0] = radius;
    this.b[1] = radius;
    this.b[2] = radius;
    this.b[3] = radius;
    return this;
  }

  /**
   * corner must be 0 to 3, or an ArrayIndexOutOfBoundsException is thrown.
   */
  public e_2 a(int corner, float radius) {
    this.b[corner] = radius;
    return this;
  }

  /**
   * Converts dp to pixels with the system display metrics. At density 2, 4dp gives 8 pixels.
   */
  public e_2 b(float dp) {
    return a(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a));
  }

  public e_2 b(int corner, float dp) {
    return a(corner, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a));
  }

  public e_2 c(float width) {
    this.d = width;
    return this;
  }

  public e_2 d(float dp) {
    this.d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a);
    return this;
  }

  /**
   * An int argument selects this overload, not the float radius setter.
   */
  public e_2 a(int color) {
    this.e = ColorStateList.valueOf(color);
    return this;
  }

  public e_2 a(ColorStateList colors) {
    this.e = colors;
    return this;
  }

  public e_2 a(boolean oval) {
    this.c = oval;
    return this;
  }

  public Transformation a() {
    // The transformation reads the builder's fields when it runs, not when it is created, so later
    // setter calls change it.
    return new Transformation() {
      @Override public Bitmap transform(Bitmap source) {
        final Bitmap output = com.makeramen.roundedimageview.RoundedDrawable.fromBitmap(source)
            .setScaleType(e_2.this.f)
            .setCornerRadius(
                e_2.this.b[0],
                e_2.this.b[1],
                e_2.this.b[2],
                e_2.this.b[3])
            .setBorderWidth(e_2.this.d)
            .setBorderColor(e_2.this.e)
            .setOval(e_2.this.c)
            .toBitmap();
        // The source is recycled only when a new bitmap was produced. Recycling it otherwise would
        // hand back a recycled bitmap.
        if (!source.equals(output)) {
          source.recycle();
        }
        return output;
      }

      @Override public String key() {
        // Built from the current radii, border width, colors and oval flag, so equal settings give
        // equal strings.
        return "r:" + Arrays.toString(e_2.this.b) + "b:" + e_2.this.d + "c:" + e_2.this.e + "o:" + e_2.this.c;
      }
    };
  }

}
