/*
 * Builds the circle QR page from intent extras: the avatar from circleUrl, the name and notice
 * texts, and a tip chosen by privacy state. The QR code encodes the share_circle_index page URL,
 * which UriRegistry builds from this page's extras, so vc is put into the intent before the URL is
 * made. encodeQrCode turns ZXing's bit matrix into a bitmap and returns null on failure.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;

import org.androidannotations.annotations.EActivity;

/**
 * 圈子二维码: the circle's avatar (extra circleUrl), name and notice, over a QR code of the circle's
 * share page. A private circle (circlePrivacyState 1) tells the scanner that joining needs approval.
 */
@EActivity
public class CircleQRPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_circle_qr);
        titleView.setText(getResString(R.string.title_circle_qr));
        ImageLoadUtils.loadUrl(this, getIntent().getStringExtra("circleUrl"), (ImageView) findViewById(R.id.avatar_iv));
        ((TextView) findViewById(R.id.name_tv)).setText(getIntent().getStringExtra("circleName"));
        ((TextView) findViewById(R.id.notice_name_tv)).setText(getIntent().getStringExtra("noticeName"));
        ((TextView) findViewById(R.id.tip_tv)).setText(getIntent().getIntExtra("circlePrivacyState", 0) == 1
                ? R.string.circle_qr_private_tip : R.string.circle_qr_tip);
        // share_circle_index reads circleId and vc from this page's extras.
        getIntent().putExtra("vc", CommonParams.getIns().vc);
        // The side is 240 dp turned into pixels for this screen, so the code keeps its displayed
        // size across densities.
        Bitmap qrCode = encodeQrCode(UriRegistry.getPageUrl(this, "share_circle_index"),
                DensityUtils.dpToPx(this, 240.0F));
        // On a failed encode, the image view keeps whatever the layout gave it.
        if (qrCode != null) {
            ((ImageView) findViewById(R.id.qr_code_iv)).setImageBitmap(qrCode);
        }
    }

    /**
     * Black modules on white, size pixels square; null when the text cannot be encoded.
     */
    static Bitmap encodeQrCode(String text, int size) {
        try {
            // QRCodeWriter scales the code to fill the requested square, adding a white margin.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // One int per pixel in row-major order: with size 4, the module at x 1, y 2 goes to
            // index 2 * 4 + 1 = 9.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // The pixel array becomes an opaque ARGB bitmap of the same side.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Covers ZXing encode errors and illegal arguments such as an empty text or a size the
            // bitmap cannot take.
            Logger.error("encode circle qr code error:" + e.getMessage());
            return null;
        }
    }
}
