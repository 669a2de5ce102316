/*
 * Draws the view's image cropped to a circle with a thin white ring around it, replacing
 * ImageView's normal drawing. onDraw gets a bitmap from the drawable, either directly or by
 * rendering it, and makes a mutable ARGB_8888 copy. toCircleBitmap scales that copy to cover a
 * square as wide as the view. It paints a white disc, then paints the image as a slightly smaller
 * disc through a BitmapShader. The view's height does not affect the size: the result is a
 * width-by-width square drawn at the top-left.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortalix.djcars.util.DensityUtils;

public class RoundedImgView extends ImageView {

    public RoundedImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundedImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImgView(Context context) {
        super(context);
    }

    /**
     * super.onDraw is never called, so only the circle produced here appears, and the ImageView's
     * scaleType and image matrix have no effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        // A zero-sized view would lead toCircleBitmap to request a 0x0 bitmap, which
        // Bitmap.createBitmap rejects with an exception, so drawing stops here.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // A BitmapDrawable supplies its bitmap directly; any other drawable type is rendered into one.
        Bitmap b;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            b = drawableToBitmap(drawable);
        }
        // The copy is in ARGB_8888 and mutable whatever the source config is, and the source
        // bitmap is not changed.
        Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

        int w = getWidth();

        Bitmap roundBitmap = toCircleBitmap(bitmap, w);
        canvas.drawBitmap(roundBitmap, 0, 0, null);

    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report a value of zero or below (a ColorDrawable
        // reports -1), so the view's own size is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The drawable's bounds are saved and put back so that rendering into the temporary bitmap
        // doesn't change where it draws elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        drawable.setBounds(oldBounds);
        return bmp;
    }

    private Bitmap toCircleBitmap(Bitmap bitmap, int pixels) {
        //shape the bitmap from rectangle to circle
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale;

        // The larger ratio is chosen so the shorter side fills the square and the longer side
        // spills past it. For a 200x100 bitmap and pixels=100 the ratios are 0.5 and 1.0, so
        // scale=1 and the bitmap stays 200x100. Because the shader starts at the origin, the extra
        // width on the right is cut off rather than centred.
        if (pixels / width > pixels / height) {
            scale = pixels / width;
        } else {
            scale = pixels / height;
        }

        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height *
                scale), false);

        // px serves as both the centre and the radius; integer division means a width of 101 gives
        // 50.
        int px = pixels / 2;

        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // A transparent fill keeps the corners outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0);

        Paint stroke = new Paint();
        stroke.setColor(Color.parseColor("#FFFFFF"));
        stroke.setAntiAlias(true);
        stroke.setStrokeWidth(5);
        // The paint keeps the default FILL style, so this draws a solid white disc of full radius.
        // The image disc drawn next is smaller, which leaves a white ring.
        canvas.drawCircle(px, px, px, stroke);

        // The same Paint is reused; once a shader is set, the fill takes its colours from the
        // bitmap instead of the white colour.
        Paint paint = stroke;
        paint.setShader(new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The 2dp inset from DensityUtils.dpToPx sets how thick the white ring is.
        canvas.drawCircle(px, px, px - DensityUtils.dpToPx(getContext(), 2), paint);

        return output;
    }
}
