package com.nortalix.djcars.ui.page.easeui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nortalix.djcars.ui.frag.ImageFrag;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.easeui.photoview.PhotoViewCallbacks;

/**
 * One image full screen, zoomable: the local image of the "uri" extra, else the one at the
 * "remotepath" extra; "isGif" shows it as an animated GIF. A tap closes the page.
 */
public class EaseShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri localUri = getIntent().getParcelableExtra("uri");
        String path;
        if (localUri != null) {
            // ImageFrag reads a file by its path and anything else as a uri.
            path = "file".equals(localUri.getScheme()) ? localUri.getPath() : localUri.toString();
        } else {
            path = getIntent().getStringExtra("remotepath");
        }
        ImageFrag imageFrag = ImageFrag.newGifInstance(path, getIntent().getBooleanExtra("isGif", false));
        imageFrag.setOnTapListener(new PhotoViewCallbacks.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, imageFrag).commit();
    }
}
