/*
 * Lets subclasses obtain images from a gallery picker or the camera, optionally cropped, through
 * callbacks. pickImages requests storage and camera permission via Acp and opens
 * MultiImageSelectorActivity; takePhoto sends the camera shot to a temp file. onActivityResult
 * then either passes MediaItems to the select listener or starts a crop whose decoded output
 * reaches the crop listener. cropEnabled picks the path and follows the last call among
 * setCropListener, setSelectListener and setCropEnabled. cameraUri is kept in instance state so
 * the photo path survives recreation while the camera is open.
 */
package com.nortalix.djcars.ui.frag;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.MultiImageSelectorActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropUtilAccess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

public abstract class ImagePickerFrag extends BaseFragment {
    /**
     * Pick images
     */
    private static final int REQUEST_PICK = 0x0001;
    /**
     * Camera
     */
    private static final int REQUEST_CAMERA = 0x539;
    /**
     * Crop result. 0x1A35
     */
    private static final int REQUEST_CROP = Crop.REQUEST_CROP;
    /**
     * Only one of the crop and select listeners is used for a given result, chosen by cropEnabled;
     * otherListener receives the picker's non-image items.
     */
    private CropCallback cropListener;
    private ImageSelectCallback selectListener;
    private OtherMediaCallback otherListener;
    /**
     * Image capture URI
     */
    private Uri cameraUri;
    /**
     * Output of the last crop: startCrop points it at a new file, and the crop result overwrites
     * it with the uri the cropper returns.
     */
    private Uri cropUri;
    /**
     * Both must be non-zero for startCrop to use them as an aspect ratio; otherwise the crop is
     * square.
     */
    private int cropWidth = 0;
    private int cropHeight = 0;
    private boolean cropEnabled = false;

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cameraUri == null check keeps a value already set on this instance from being
        // replaced by the saved one.
        if (savedInstanceState != null && cameraUri == null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putParcelable("camera_uri", cameraUri);
        }
    }

    /**
     * Uniquely specify a cropping callback. <br>
     * Effective on {@link ImagePickerFrag#takePhoto()} and
     * {@link ImagePickerFrag#pickImages(boolean)}.
     *
     * @param listener
     */
    protected void setCropListener(CropCallback listener) {
        // Switches to the crop path, so later camera and picker results go to startCrop instead of
        // the select listener.
        cropEnabled = true;
        this.cropListener = listener;
    }

    protected void setSelectListener(ImageSelectCallback listener) {
        // Switches back to the select path, so results are delivered uncropped even if a crop
        // listener was set before.
        cropEnabled = false;
        this.selectListener = listener;
    }

    protected void setOtherListener(OtherMediaCallback listener) {
        this.otherListener = listener;
    }

    /**
     * Optional
     *
     * @param width
     * @param height
     */
    protected void setCropSize(int width, int height) {
        // Example: (16, 9) gives a 16:9 crop, while (16, 0) falls back to a square.
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void pickImages(final boolean isCamera) {
        // Uses select-count mode 0, maximum 0, no preselected items and media-list type 0;
        // pickSingleImage differs only in passing media-list type 1.
        pickImages(isCamera, 0, 0, new ArrayList<MediaItem>(), 0);
    }

    public void pickSingleImage(final boolean isCamera) {
        pickImages(isCamera, 0, 0, new ArrayList<MediaItem>(), 1);
    }

    public void pickImages(final boolean isCamera, int maxSelectNum, ArrayList<MediaItem> sestedSelected) {
        // These overloads use select-count mode 1 with the given maximum and preselected items.
        pickImages(isCamera, 1, maxSelectNum, sestedSelected, 0);
    }

    public void pickImages(final boolean isCamera, int maxSelectNum, ArrayList<MediaItem> sestedSelected, int mediaListType) {
        pickImages(isCamera, 1, maxSelectNum, sestedSelected, mediaListType);
    }

    public void pickImages(final boolean isCamera, final int selectCountMode, final int maxSelectNum, final ArrayList<MediaItem> sestedSelected, final int mediaListType) {
        // The selector opens only after both permissions are granted; on denial the empty onDenied
        // means no callback fires.
        Acp.getInstance(hostActivity).request(
                new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(hostActivity, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", isCamera);
                        intent.putExtra("media_list", mediaListType);
                        intent.putExtra("max_select_count", maxSelectNum);
                        intent.putExtra("select_count_mode", selectCountMode);
                        intent.putParcelableArrayListExtra("default_list", sestedSelected);
                        // The chosen items come back to onActivityResult under REQUEST_PICK and
                        // are read from the "select_result" extra.
                        startActivityForResult(intent, REQUEST_PICK);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

    public void takePhoto() {
        // If createCameraFile fails it shows its own tip. Any exception from launching the camera,
        // such as no app handling the capture action, shows the camera tip.
        try {
            createCameraFile();
            if (null != cameraUri) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            showToast(getResString(R.string.post_error_get_camera_tip));
        }
    }

    /**
     * make file for storing temp image from camera
     */
    private void createCameraFile() {
        try {
            // FileStorage creates the temp file with prefix "camtmp" and suffix ".jpg"; if that
            // throws, a tip is shown and cameraUri is not reassigned.
            cameraUri = Uri.fromFile(FileStorage.createTransitFile("camtmp", ".jpg"));
        } catch (Exception e) {
            showToast(getResString(R.string.post_error_build_camera_file_tip));
            e.printStackTrace();
        }
    }

    protected Bitmap loadBitmap(Uri fileUri) {
        // The EXIF rotation of the media file is read first so the scaled bitmap comes out
        // upright. A null uri or empty path shows a tip, and any exception shows the memory tip;
        // both return null.
        try {
            if (null != fileUri && !TextUtils.isEmpty(
                    fileUri.getPath())) {
                File mediaFile = CropUtilAccess.getFromMediaUri(hostActivity, hostActivity.getContentResolver(), fileUri);
                int rotation = CropUtilAccess.getExifRotation(mediaFile);
                return loadScaledBitmap(fileUri, rotation);
            } else {
                showToast(getResString(R.string.error_pic_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
            showToast(getResString(R.string.error_pic_memory_error));
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes are handled; any other code stops after the super call.
        boolean needsToPick = requestCode == REQUEST_PICK;
        boolean cameraRequested = requestCode == REQUEST_CAMERA;
        boolean cropRequested = requestCode == REQUEST_CROP;
        boolean handleable = needsToPick || cameraRequested || cropRequested;

        if (handleable) {
            // A non-OK result is silent unless it is Crop.RESULT_ERROR.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        // The photo is delivered as a single MediaItem built from cameraUri, or is
                        // fed to the cropper when cropping is on.
                        if (!cropEnabled) {
                            if (null != this.selectListener) {
                                ArrayList<MediaItem> selectedImages = new ArrayList<>();
                                selectedImages.add(new MediaItem(1, cameraUri, cameraUri.getPath()));
                                this.selectListener.onImagesSelected(selectedImages);
                            }
                        } else {
                            startCrop(requestCode, cameraUri);
                        }
                        break;
                    case REQUEST_PICK:
                        // For RESULT_OK, data must be non-null. The mixed selection is split by
                        // mediaItem.isImage() into images and everything else.
                        ArrayList<MediaItem> selectedMediaUriList = data.getParcelableArrayListExtra("select_result");
                        ArrayList<MediaItem> selectedImages = new ArrayList<>();
                        ArrayList<MediaItem> selectedVideos = new ArrayList<>();
                        for (MediaItem mediaItem : selectedMediaUriList) {
                            if (mediaItem.isImage())
                                selectedImages.add(mediaItem);
                            else
                                selectedVideos.add(mediaItem);
                        }

                        // With cropping on, only the first selected image is cropped and the
                        // others are not delivered.
                        if (selectedImages.size() > 0) {
                            if (!cropEnabled) {
                                if (null != this.selectListener) {
                                    this.selectListener.onImagesSelected(selectedImages);
                                }
                            } else {
                                Uri selectedPicUri = Uri.fromFile(new File(selectedImages.get(0).getPath(hostActivity)));
                                if (null != selectedPicUri) {
                                    startCrop(requestCode, selectedPicUri);
                                } else {
                                    showToast(getResString(R.string.error_pic_error));
                                }
                            }
                        }

                        // Non-image items go to otherListener, which therefore has to be set
                        // whenever the picker can return them.
                        if (selectedVideos.size() > 0) {
                            otherListener.onOtherMediaSelected(selectedVideos);
                        }

                        break;
                    case REQUEST_CROP:
                        // The crop result replaces cropUri and is decoded at full size with
                        // rotation 0.
                        cropUri = Crop.getOutput(data);
                        if (null != cropUri && !TextUtils.isEmpty(
                                cropUri.getPath())) {
                            Bitmap result = loadBitmapNoScale(cropUri, 0);
                            if (cropListener != null) {
                                if (result != null) {
                                    cropListener.onCropped(result, cropUri);
                                } else {
                                    showToast(getResString(R.string.error_pic_error));
                                }
                            }
                        }
                        break;
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                showToast(getResString(R.string.pic_select_exception));
            }

        }

    }

    /*
     * Start cropping the selected image
     */
    private void startCrop(int requestCode, Uri selectedImageUri) {
        try {
            // onCropStarted fires before the output file is created, so a listener is told even
            // when setting up the crop then fails.
            if (null != cropListener) {
                cropListener.onCropStarted();
            }
            try {
                // The file name carries the current time in milliseconds so each crop gets its own
                // file; if FileStorage throws, the app cache dir is used instead.
                cropUri = Uri.fromFile(FileStorage.fileIn(FileStorage.rootDir + "cropped/"
                        , "cropped" + System.currentTimeMillis()));
            } catch (Exception e) {
                cropUri = Uri.fromFile(new File(hostActivity
                        .getCacheDir(), "cropped" + System.currentTimeMillis()));
                Logger.error("Can't create file to take picture!");
            }

            // start(hostActivity, this) sends the crop result back to this fragment's
            // onActivityResult under REQUEST_CROP.
            if (this.cropWidth != 0 && this.cropHeight != 0) {
                // Specify crop size
                Crop.of(selectedImageUri, cropUri).withAspect(cropWidth, cropHeight).start(hostActivity, this);
            } else {
                Crop.of(selectedImageUri, cropUri).asSquare().start(hostActivity, this);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            showToast(getResString(R.string.error_pic_crop_error));
        }
    }

    /**
     * Start crop
     *
     * @param requestCode {@link ImagePickerFrag#REQUEST_PICK} or
     *                    {@link ImagePickerFrag#REQUEST_CAMERA}
     * @param selectedImageUri
     */
    private void launchCropApp(int requestCode, Uri selectedImageUri) {
        // A null uri does nothing; otherwise the system crop action is used instead of the Crop
        // library, taking the first activity that answers it.
        if (null == selectedImageUri)
            return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        PackageManager packageManager = hostActivity
                .getPackageManager();
        List<ResolveInfo> cropappList = packageManager
                .queryIntentActivities(intent, 0);
        // With no crop app a toast is shown, and when the source came from the camera its temp
        // file is deleted.
        if (0 == cropappList.size()) {

            ((BaseActivity) hostActivity).showToastResWithGravity(1,
                    R.string.pic_none_crop_app);

            if (requestCode == REQUEST_CAMERA) {
                // clear files taken by camera
                FileStorage.deleteFileAt(selectedImageUri.getPath());
            }
        } else {
            // cameraUri is pointed at the source image; the request asks for a 200 by 200 JPEG at
            // 1:1, with face detection off and the data returned in the result.
            cameraUri = selectedImageUri;
            intent.setData(selectedImageUri);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale_enlarge", true);

            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            ResolveInfo cropApp = cropappList.get(0);

            intent.setComponent(new ComponentName(cropApp.activityInfo.packageName,
                    cropApp.activityInfo.name));

            startActivityForResult(intent,
                    REQUEST_CROP);

        }
    }

    public void setCropEnabled(boolean flag) {
        this.cropEnabled = flag;
    }

    /**
     * Get scaled down bitmap
     *
     * @param bitmapUri  source of bitmap
     * @param rotateDegr The degree to which the bitmap is rotated
     * @return
     */
    protected Bitmap loadScaledBitmap(Uri bitmapUri, int rotateDegr) {
        // The scaled flag is the only difference between this and the two unscaled loaders; all
        // three go through decodeBitmap.
        return decodeBitmap(bitmapUri, rotateDegr, true);
    }

    /**
     * Get bitmap from a file path
     *
     * @param filePath
     * @param rotateDegr The degree to which the bitmap is rotated
     * @return
     */
    protected Bitmap loadBitmapFromPath(String filePath, int rotateDegr) {
        return decodeBitmap(Uri.fromFile(new File(filePath)), rotateDegr,
                false);
    }

    /**
     * @param fileUri
     * @param rotateDegr
     * @return
     */
    protected Bitmap loadBitmapNoScale(Uri fileUri, int rotateDegr) {
        return decodeBitmap(fileUri, rotateDegr, false);
    }

    protected Bitmap decodeBitmap(Uri fileUri, int rotateDegr, boolean scaled) {
        Bitmap bitmap = null;
        try {
            // Throwable is caught so that OutOfMemoryError is handled as well; that case shows its
            // own toast and asks for garbage collection, and any failure returns null.
            bitmap = ImageUtils.loadScaledBitmap(hostActivity, fileUri, rotateDegr, scaled);
        } catch (Throwable e) {
            Logger.error("get bitmap error:" + e.getMessage());
            if (e instanceof OutOfMemoryError) {
                showToast(getResString(R.string.error_out_of_memory));
                System.gc();
            } else {
                showToast(getResString(R.string.error_pic_error));
            }

        }
        return bitmap;
    }

    /**
     * Get thumbnail size
     *
     * @param fileUri
     * @param rotateDegr The degree to which the bitmap is rotated
     * @return
     */
    protected Bitmap loadThumbnail(Uri fileUri, int rotateDegr) {
        Bitmap result = null;
        ByteArrayOutputStream baos;
        try {
            // The whole source is read into memory once so it can be scanned for bounds and then
            // decoded. The sample size is chosen for a target of 800, the same value passed to
            // decodeStreamRotated, and any exception returns null with no toast.
            baos = IoUtils.readToStream(hostActivity, fileUri);
            BitmapFactory.Options op = ImageUtils
                    .readImageBounds(baos);
            op.inSampleSize = ImageUtils.calculateInSampleSize(op,
                    800, 1);
            result = ImageUtils.decodeStreamRotated(baos,
                    op, rotateDegr, 800);
        } catch (Exception e) {
            Logger.error("get thumb bitmap error:" + e.getMessage());
        }
        return result;
    }

    protected Bitmap loadBitmapFromFile(File imageFile) throws Exception {
        try {
            // Same steps as loadThumbnail with rotation 0, except that failures are logged and
            // rethrown as a new Exception with a fixed message.
            ByteArrayOutputStream baos = IoUtils.readToStream(imageFile);
            BitmapFactory.Options op = ImageUtils.readImageBounds(baos);
            op.inSampleSize = ImageUtils.calculateInSampleSize(op,
                    800, 1);

            Bitmap result = ImageUtils.decodeStreamRotated(baos, op, 0,
                    800);
            return result;
        } catch (Exception e) {
            Logger.error(e.getMessage());
            throw new Exception("图片数据压缩异常！");
        }
    }

    /**
     * onCropStarted comes before the crop activity opens; onCropped comes only after its output
     * decodes to a non-null bitmap.
     */
    protected interface CropCallback {
        void onCropped(Bitmap result, Uri resultUri);

        void onCropStarted();
    }

    protected interface ImageSelectCallback {
        void onImagesSelected(ArrayList<MediaItem> filePaths);
    }

    protected interface OtherMediaCallback {
        void onOtherMediaSelected(ArrayList<MediaItem> mediaItems);
    }

    /**
     * Show large images
     * @param view
     */
    public void viewBigImage(View view) {
        // The tag must be a Uri; views without a tag are ignored.
        if (view.getTag() != null) {
            Uri uri = (Uri) view.getTag();
            PageNavigator.openShowBigImageEase(hostActivity, uri, "", false);
        }
    }

}
