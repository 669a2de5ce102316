package com.makeramen.roundedimageview;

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
public final class RoundedTransformationBuilder {

  // Corner radii.
  private float[] cornerRadii = {0, 0, 0, 0};
  // Whether the bitmap is drawn as an oval.
  private boolean oval = false;
  // Border width.
  private float borderWidth = 0;
  // Border colors.
  private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
  // Scale type.
  private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  // Metrics used to convert dp values.
  private final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

  public RoundedTransformationBuilder scaleType(ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
    return this;
  }

  /**
   * Sets all four corners. Indices 0 to 3 are the order in which build() passes the radii on.
   */
  public RoundedTransformationBuilder cornerRadius(float radius) {
    this.cornerRadii[0] = radius;
    this.cornerRadii[1] = radius;
    this.cornerRadii[2] = radius;
    this.cornerRadii[3] = radius;
    return this;
  }

  /**
   * corner must be 0 to 3, or an ArrayIndexOutOfBoundsException is thrown.
   */
  public RoundedTransformationBuilder cornerRadius(int corner, float radius) {
    this.cornerRadii[corner] = radius;
    return this;
  }

  /**
   * Converts dp to pixels with the system display metrics. At density 2, 4dp gives 8 pixels.
   */
  public RoundedTransformationBuilder cornerRadiusDp(float dp) {
    return cornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
  }

  public RoundedTransformationBuilder cornerRadiusDp(int corner, float dp) {
    return cornerRadius(corner, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
  }

  public RoundedTransformationBuilder borderWidth(float width) {
    this.borderWidth = width;
    return this;
  }

  public RoundedTransformationBuilder borderWidthDp(float dp) {
    this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    return this;
  }

  public RoundedTransformationBuilder borderColor(int color) {
    this.borderColor = ColorStateList.valueOf(color);
    return this;
  }

  public RoundedTransformationBuilder borderColor(ColorStateList colors) {
    this.borderColor = colors;
    return this;
  }

  public RoundedTransformationBuilder oval(boolean oval) {
    this.oval = oval;
    return this;
  }

  public Transformation build() {
    // The transformation reads the builder's fields when it runs, not when it is created, so later
    // setter calls change it.
    return new Transformation() {
      @Override public Bitmap transform(Bitmap source) {
        final Bitmap output = RoundedDrawable.fromBitmap(source)
            .setScaleType(scaleType)
            .setCornerRadius(
                cornerRadii[0],
                cornerRadii[1],
                cornerRadii[2],
                cornerRadii[3])
            .setBorderWidth(borderWidth)
            .setBorderColor(borderColor)
            .setOval(oval)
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
        return "r:" + Arrays.toString(cornerRadii) + "b:" + borderWidth + "c:" + borderColor + "o:" + oval;
      }
    };
  }

}
