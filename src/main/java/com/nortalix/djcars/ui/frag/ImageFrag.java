/*
 * Full-screen viewer for one image whose location comes from the arguments, either a local path
 * starting with "/" or a URI string. loadImage picks a route: GIFs (a "gif" suffix or the isGif
 * argument) are decoded with GifDrawable, straight from disk or after ImageLoadUtils downloads
 * them to a file whose path is kept as the view tag; other images load through Picasso. The load
 * callbacks set the loaded flag, which gates saveImage. saveImage either copies the cached GIF or
 * fetches the bitmap again and writes it as a JPEG on a background thread, then reports on the UI
 * thread and asks the media scanner to index the file.
 */
package com.nortalix.djcars.ui.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.MediaDetailsActivity;
import com.nortalix.djcars.ui.widget.easeui.photoview.EasePhotoView;
import com.nortalix.djcars.ui.widget.easeui.photoview.PhotoViewCallbacks;
import com.nortalix.djcars.util.AssetFiles;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * image fragment, 查看大图用
 */
public class ImageFrag extends BaseFragment {
    /**
     * Bundle key under which newInstance and newGifInstance store the image location.
     */
    public static String ARG_URI = "uri";
    private EasePhotoView photoView;
    private ProgressBar loadingBar;
    /**
     * Set true once loadImage takes the GIF route; saveImage then copies the file instead of
     * encoding a JPEG.
     */
    boolean isGif;
    private PhotoViewCallbacks.OnViewTapListener tapListener;
    /**
     * Set true by a successful Picasso load or GIF download callback and false on failure;
     * saveImage refuses to run while it is false.
     */
    private boolean loaded;

    public static ImageFrag newInstance(String uri){
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        ImageFrag frag = new ImageFrag();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Lets callers force GIF handling when the location lacks a "gif" suffix; newInstance leaves
     * the flag absent, which reads as false.
     */
    public static ImageFrag newGifInstance(String uri, boolean isGif){
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putBoolean("isGif",isGif);
        ImageFrag frag = new ImageFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_media, null);
        initViews(v);
        return  v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clear the target fragment if it is no longer held by the fragment manager.
        Fragment targetFragment = getTargetFragment();
        // State saving fails when it refers to a target fragment the manager no longer tracks, so
        // the target is dropped here while the request code is kept.
        if (targetFragment != null && !getFragmentManager().getFragments().contains(targetFragment)) {
            Logger.debug("while saving state, the target fragment has been removed k" + targetFragment);
            setTargetFragment(null, getTargetRequestCode());
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews(View v){
        loadingBar = (ProgressBar)v.findViewById(R.id.loading);
        photoView = (EasePhotoView) v.findViewById(R.id.photo);
        // Allows zooming up to 4x.
        photoView.setMaxScale(4);
        // Loading starts as soon as the views are found, so the arguments must be set before the
        // view is created.
        loadImage();
    }

    public void loadImage(){
        String uriString = getArguments().getString(ARG_URI);
        isGif = getArguments().getBoolean("isGif", false);
        // Locations starting with "/" are turned into file URIs; anything else is parsed as given.
        Uri uri = Uri.parse(uriString==null?"":uriString);
        // 本地文件路径
        if(uriString != null && uriString.startsWith("/")) {
            uri = Uri.fromFile(new File(uriString));
        }
        loadingBar.setVisibility(View.VISIBLE);

        // Example: ".../photo.gif" matches the suffix; ".../photo.png" created with isGif true
        // also takes this route and sets isGif.
        if (uriString.endsWith("gif")||isGif) {
            isGif = true;
            // A local GIF is decoded directly; on IOException the loading bar stays visible and
            // loaded stays false.
            if(uriString.startsWith("/")) {
                try {
                    GifDrawable gifFromFile = new GifDrawable(new File(uriString));
                    photoView.setImageDrawable(gifFromFile);
                    loadingBar.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                loadingBar.setVisibility(View.VISIBLE);
                // A remote GIF is downloaded to a file first; the callback stores that file path
                // as the view tag, and saveImage later reads it as the copy source.
                ImageLoadUtils.downloadGifToFile(getActivity(), uriString, new ImageLoadUtils.PathCallback() {
                    @Override
                    public void onPathReady(final String path) {
                        loadingBar.setVisibility(View.GONE);
                        // loaded is set before decoding and reset when GifDrawable throws, so it
                        // ends true only when the drawable was set.
                        loaded = true;
                        try {
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            final GifDrawable gifFromFile = new GifDrawable(new File(path));
                            photoView.setImageDrawable(gifFromFile);
                            photoView.setTag(path);
                        } catch (IOException e) {
                            loaded = false;
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // 先按普通图片显示
            Picasso.with(hostActivity)
                    .load(uri)
                    .error(R.drawable.default_error)
                    .noPlaceholder()
                    .into(photoView, new Callback() {
                        // On failure Picasso shows default_error, but loaded stays false, so
                        // saving is refused.
                        @Override
                        public void onSuccess() {
                            loadingBar.setVisibility(View.GONE);
                            loaded = true;
                        }

                        @Override
                        public void onError() {
                            loadingBar.setVisibility(View.GONE);
                            loaded = false;
                        }
                    });
        }

        // The tap listener is installed on every load; notifyTap runs first, then the optional
        // outside listener.
        photoView.setOnViewTapListener(new PhotoViewCallbacks.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                notifyTap();
                if (tapListener != null) {
                    tapListener.onViewTap(view, x, y);
                }
            }
        });

    }

    /**
     * 保存图片
     */
    public void saveImage() {
        // Nothing is saved until a load has succeeded; the user gets a toast instead.
        if (!loaded) {
            showToast(getString(R.string.state_picture_save_cannot));
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        if(isGif) {
        //gif文件保存
        final String path = (String) photoView.getTag();
        String uri = getArguments().getString(ImageFrag.ARG_URI);
        // The tag path must contain imageCacheDirName or substring throws. Example: if the path is
        // "/root/imgcache/x" and the name is "imgcache", rootPath is "/root/". A location ending
        // ".../b.gif" then gives rootPath + imagesDirName + "b.gif"; a location without "/" uses
        // its hashCode plus ".gif".
        final String rootPath = path.substring(0, path.lastIndexOf(FileStorage.imageCacheDirName));
        final String targetPath;
        if(uri.contains("/")) {
            targetPath = rootPath+FileStorage.imagesDirName+uri.substring(uri.lastIndexOf("/")+1);
        }else {
            targetPath = rootPath+ FileStorage.imagesDirName+uri.hashCode()+".gif";
        }
        // The copy runs off the UI thread and the result is posted back to it.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean hasError = false;
                try {
                    AssetFiles.copyFile(path,targetPath);
                } catch (IOException e) {
                    hasError = true;
                    e.printStackTrace();
                }

                final boolean finalHasError = hasError;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI work is skipped when hostActivity is null by the time the copy
                        // finishes.
                        if (hostActivity == null) {
                            return;
                        }
                        loadingBar.setVisibility(View.GONE);
                        // On error the toast uses gif_save_path and the scan targets the cached
                        // source path instead of the copy.
                        String toastText = finalHasError ? getString(R.string.gif_save_path) : getString(R.string.image_save_path);
                        ToastUtils.showToast(hostActivity, toastText);
                        String filepath = finalHasError?path:targetPath;
                        // The media scanner broadcast lets galleries index the file.
                        hostActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filepath))));
                    }
                });
            }
        });
        } else {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String uri = getArguments().getString(ImageFrag.ARG_URI);
                // Example: ".../p/123.png" gives "save_image_123.png.jpg"; a location without '/'
                // uses the whole string, because lastIndexOf returns -1 and substring(0) keeps
                // everything.
                String filename = "save_image_" + uri.substring(uri.lastIndexOf('/') + 1) + ".jpg";
                final String filePath = FileStorage.resolveStorageRoot(hostActivity) + FileStorage.imagesDirName + filename;
                try {
                    // Picasso's get() blocks and must not run on the main thread, which is why
                    // this runs in the background; local paths load as files.
                    Bitmap bitmap = (uri.startsWith("/") ? Picasso.with(hostActivity).load(new File(uri))
                            : Picasso.with(hostActivity).load(uri)).get();
                    File f = new File(filePath);
                    FileOutputStream out = new FileOutputStream(f);
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // A false compress result becomes an IOException, so the shared catch shows
                    // the failure toast.
                    if (!written) {
                        throw new IOException("write image error:" + filePath);
                    }
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hostActivity == null) {
                                return;
                            }
                            loadingBar.setVisibility(View.GONE);
                            ToastUtils.showToast(hostActivity, getString(R.string.image_save_path));
                            hostActivity.sendBroadcast(new Intent(Intent
                                    .ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including those from Picasso or from creating the file, ends
                    // in the failure toast.
                    Logger.error("save image error:" + e.getMessage());
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hostActivity == null) {
                                return;
                            }
                            loadingBar.setVisibility(View.GONE);
                            ToastUtils.showToast(hostActivity, getString(R.string.state_picture_save_failure));
                        }
                    });
                }
            }
        });
        }
    }

    @Override
    public String getPageName() {
        return "ImageFragment";
    }

    private void notifyTap() {
        // Only a MediaDetailsActivity host reacts; other hosts ignore the tap here.
        if (hostActivity instanceof MediaDetailsActivity) {
            ((MediaDetailsActivity) hostActivity).toggleToolbar();
        }
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops forwarding.
     */
    public void setOnTapListener(PhotoViewCallbacks.OnViewTapListener listener) {
        tapListener = listener;
    }
}
