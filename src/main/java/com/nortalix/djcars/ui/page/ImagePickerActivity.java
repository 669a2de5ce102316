package com.nortalix.djcars.ui.page;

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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.page.base.BaseActivity;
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

public class ImagePickerActivity extends BaseActivity {


    private int cropWidth = 0, cropHeight = 0;// 剪裁的宽高
    private static final int REQUEST_GALLERY = 1;// 相册
    private static final int REQUEST_CAMERA = 1337;// 相机
    private static final int REQUEST_CROP = 6709;// 剪裁

    private CropListener cropListener;// 剪裁监听
    protected interface CropListener {
        void onCropStart();

        void onCropResult(Bitmap bitmap, Uri uri);
    }


    protected void setActivityResultCallback(CropListener onActivityResultCallback){
        this.cropListener = onActivityResultCallback;
    }

    /**
     * 导入图片的回调接口
     */
    public interface ImagesCallback {
        void onImagesSelected(ArrayList<MediaItem> mSelectPath);
    }

    private ImagesCallback multiCallback;// 选中图片的回调


    protected void setPauseCallback(ImagesCallback pauseCallback){
        multiCallback = pauseCallback;
    }


    /**
     * 导入图片的回调接口
     */
    public interface ImageCallback {
        void onImagesPicked(ArrayList<MediaItem> mSelectPath);
    }

    private ImageCallback singleCallback;// 选中图片的回调


    protected void removeOauth(ImageCallback removeCallback){
        singleCallback = removeCallback;
    }




    private Uri cameraUri;// 图片的URI
    private Uri cropUri;// 裁剪后的URI
    private boolean needCrop = false;

    /**
     * 设置剪裁宽高
     */
    protected void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }


    /**
     * 打开相册
     */
    public void openGallery(boolean showCamera) {
        startGallery(showCamera, 0, 0, new ArrayList<MediaItem>(), 0, false);
    }


    public void openGalleryGif(boolean showCamera, boolean select_gif) {
        startGallery(showCamera, 0, 0, new ArrayList<MediaItem>(), 0, select_gif);
    }

    public void openMultiGallery(boolean showCamera) {
        startGallery(showCamera, 0, 0, new ArrayList<MediaItem>(), 1, false);
    }

    /**
     * 多图筛选
     * defaultList(默认选中的图片集合)
     */
    public void openGalleryWithCount(boolean showCamera, int maxSelectCount, ArrayList<MediaItem> defaultList) {
        startGallery(showCamera, 1, maxSelectCount, defaultList, 0, false);
    }

    /**
     * 多图筛选
     * defaultList(默认选中的图片集合)
     */
    public void openGalleryWithGif(boolean showCamera, int maxSelectCount, ArrayList<MediaItem> defaultList, boolean select_gif) {
        startGallery(showCamera, 1, maxSelectCount, defaultList, 0, select_gif);
    }

    /**
     * 多图筛选
     * defaultList(默认选中的图片集合)
     */
    public void openGalleryWithMode(boolean showCamera, int maxSelectCount, ArrayList<MediaItem> defaultList, int modeDefault) {
        startGallery(showCamera, 1, maxSelectCount, defaultList, modeDefault, false);
    }


    /**
     * 打开相册
     */
    public void startGallery(final boolean showCamera, final int selectCountMode, final int maxSelectCount, final ArrayList<MediaItem> defaultList, final int mediaMode, final boolean select_gif) {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).build(), new AcpListener() {
            @Override
            public void onGranted() {
                final Intent intent = new Intent(ImagePickerActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", showCamera);
                intent.putExtra("max_size", 52428800);
                intent.putExtra("media_list", mediaMode);
                intent.putExtra("max_select_count", maxSelectCount);
                intent.putExtra("select_count_mode", selectCountMode);
                intent.putExtra("select_gif", select_gif);
                intent.putParcelableArrayListExtra("default_list", defaultList);
                startActivityForResult(intent, REQUEST_GALLERY);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }


    /**
     * 打开相机
     */
    public void openCamera() {
        try {
            createCameraUri();
            if (cameraUri != null) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intentFromCapture.putExtra("return-data", true);
                startActivityForResult(intentFromCapture, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            showToast(getResString(R.string.post_error_get_camera_tip));
            Logger.error("user camera error:" + e.getMessage());
        }
    }

    // 生成拍照输出的临时文件Uri
    private void createCameraUri() {
        try {
            cameraUri = Uri.fromFile(FileStorage.createTransitFile("camtmp", ".jpg"));
        } catch (Exception e) {
            showToast(getResString(R.string.post_error_build_camera_file_tip));
            Logger.error("rebuild camera uri error:" + e.getMessage());
        }
    }

    protected Bitmap decodeCropped(Uri croppedUri) {
        Bitmap bitmap = null;
        try {
            if (croppedUri != null && !TextUtils.isEmpty(croppedUri.getPath())) {
                // 按图片的Exif旋转角度加载
                bitmap = loadBitmap(croppedUri, CropUtilAccess.getExifRotation(CropUtilAccess.getFromMediaUri(this, this.getContentResolver(), croppedUri)));
            } else {
                showToast(getResString(R.string.error_pic_error));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            showToast(getResString(R.string.error_pic_memory_error));
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    ArrayList<MediaItem> list = intent.getParcelableArrayListExtra("select_result");
                    ArrayList<MediaItem> gifList = new ArrayList<>();
                    ArrayList<MediaItem> normalList = new ArrayList<>();
                    for (MediaItem mediaItem : list) {
                        if (mediaItem.isImage()) {
                            gifList.add(mediaItem);
                        } else {
                            normalList.add(mediaItem);
                        }
                    }
                    if(needCrop){
                        if (gifList.size() > 0) {
                            Uri gifUri = Uri.fromFile(new File(gifList.get(0).getPath(context)));
                            if (gifUri != null) {
                                startCrop(requestCode, gifUri);
                                if (this instanceof AddPostActivity) {
                                    StatService.onEvent(context, "Select_Cover_Post", "");
                                }
                            } else {
                                showToast(getResString(R.string.error_pic_error));
                            }
                        }
                        if (normalList.size() > 0) {
                            singleCallback.onImagesPicked(normalList);
                            if (this instanceof AddPostActivity) {
                                StatService.onEvent(context, "Confirm_Add_Image_Post", "'");
                            }
                            if (this instanceof QuicklyPostActivity) {
                                StatService.onEvent(context, "Confirm_Add_Image_Share", "");
                            }
                        }
                    }else {
                        if (gifList.size() > 0) {
                            if (multiCallback != null) {
                                multiCallback.onImagesSelected(gifList);
                                //post
                                if (this instanceof AddPostActivity) {
                                    StatService.onEvent(context, "Confirm_Add_Image_Post", "'");
                                }
                                //share
                                if (this instanceof QuicklyPostActivity) {
                                    StatService.onEvent(context, "Confirm_Add_Image_Share", "");
                                }
                            }
                        }
                        if (normalList.size() > 0) {
                            singleCallback.onImagesPicked(normalList);
                            if (this instanceof AddPostActivity) {
                                StatService.onEvent(context, "Confirm_Add_Image_Post", "'");
                            }
                            if (this instanceof QuicklyPostActivity) {
                                StatService.onEvent(context, "Confirm_Add_Image_Share", "");
                            }
                        }

                    }

                    break;
                case REQUEST_CAMERA:

                    if(needCrop){
                        startCrop(requestCode,cameraUri);
                    }else{
                        Logger.info("mNeedCrop:"+needCrop);
                        if (multiCallback != null) {
                            ArrayList<MediaItem> cameraFiles =new ArrayList<>();
                            cameraFiles.add(new MediaItem(1, cameraUri, cameraUri.getPath()));
                            multiCallback.onImagesSelected(cameraFiles);
                        }
                    }


                    break;
                case REQUEST_CROP:
                    if (this instanceof AddPostActivity) {
                        StatService.onEvent(context, "Cut_Cover_Post", "");
                    }
                    cropUri = Crop.getOutput(intent);
                    if (cropUri != null && !TextUtils.isEmpty(cropUri.getPath())) {
                        Bitmap bitmap = loadBitmapSmall(cropUri, 0);
                        if (cropListener != null) {
                            if (bitmap != null) {
                                cropListener.onCropResult(bitmap, cropUri);
                            } else {
                                showToast(getResString(R.string.error_pic_error));
                            }
                        }
                    }
                    break;
            }
        } else if (resultCode == 404) {
            showToast(getResString(R.string.pic_select_exception));
        }
    }



    private void startCrop(int requestCode, Uri sourceUri) {
        try {
            if (cropListener != null) {
                cropListener.onCropStart();
            }
            try {
                cropUri = Uri.fromFile(FileStorage.fileIn(FileStorage.rootDir + "cropped/", "cropped" + System.currentTimeMillis()));
            } catch (Exception e) {
                cropUri = Uri.fromFile(new File(getCacheDir(), "cropped" + System.currentTimeMillis()));
                Logger.error("Can't create file to take picture!");
            }
            if (cropWidth != 0 && cropHeight != 0) {
                Crop.of(sourceUri, cropUri).withAspect(cropWidth, cropHeight).start(this);
            } else {
                Crop.of(sourceUri, cropUri).asSquare().start(this);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            showToast(getResString(R.string.error_pic_crop_error));
        }
    }

    private void startCropIntent(int requestCode, Uri sourceUri) {
        if (sourceUri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            int size = list.size();
            if (size == 0) {
                showToastResWithGravity(Toast.LENGTH_LONG, R.string.pic_none_crop_app);
                if (requestCode == REQUEST_CAMERA)
                    FileStorage.deleteFileAt(sourceUri.getPath());
                return;
            } else {
                cameraUri = sourceUri;
                intent.setData(sourceUri);// 链接资源设置
                intent.putExtra("outputX", 200);// 剪裁大小设置
                intent.putExtra("outputY", 200);
                intent.putExtra("aspectX", 1);// 拖动块比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale_enlarge", true);
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回输出格式
                intent.putExtra("noFaceDetection", true); // no face detection
                ResolveInfo res = list.get(0);// 获取指定的Activity界面
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));// 设置intent的跳转方向
                startActivityForResult(intent, REQUEST_CROP);
            }
        }
    }

    public void setNeedCrop(boolean needCrop){
        this.needCrop = needCrop;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (cameraUri == null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
    }



    //==============================================图片加载===============================================


    protected Bitmap loadBitmap(Uri uri, int degree) {
        return decodeBitmap(uri, degree, true);
    }

    protected Bitmap loadBitmapFromPath(String path, int degree) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        return decodeBitmap(uri, degree, false);
    }

    /**********
     * 加载图片
     *********/
    protected Bitmap loadBitmapSmall(Uri uri, int degree) {
        return decodeBitmap(uri, degree, false);
    }

    protected Bitmap decodeBitmap(Uri uri, int degree, boolean large) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.loadScaledBitmap(this, uri, degree, large);
        } catch (Throwable tr) {
            Logger.error("get bitmap error:" + tr.getMessage());
            if (tr instanceof OutOfMemoryError) {
                showToast(getResString(R.string.error_out_of_memory));
                System.gc();// 系统触发内存回收
            } else {
                showToast(getResString(R.string.error_pic_error));
            }
        }
        return bitmap;
    }

    protected Bitmap loadThumbnail(Uri uri, int degree) {
        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream outputStream = IoUtils.readToStream(this, uri);
            BitmapFactory.Options options = ImageUtils.readImageBounds(outputStream);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, 800, 1);
            bitmap = ImageUtils.decodeStreamRotated(outputStream, options, degree, 800);
        } catch (Exception e) {
            Logger.error("get thumb bitmap error:" + e.getMessage());
        }
        return bitmap;
    }

    protected Bitmap compressFile(File file) throws Exception {
        try {
            ByteArrayOutputStream outputStream = IoUtils.readFileToStream(file);
            BitmapFactory.Options options = ImageUtils.readImageBounds(outputStream);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, 800, 1);
            return ImageUtils.decodeStreamRotated(outputStream, options, 0, 800);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            throw new Exception("图片数据压缩异常！");
        }
    }

    public void viewBigImage(View view) {
        if (view.getTag(R.id.tag_gif) != null) {
            Uri uri = (Uri) view.getTag(R.id.tag_gif);
            PageNavigator.openShowBigImageEase(this, uri, uri.toString(), true);
        } else if (view.getTag() != null) {
            Uri uri = (Uri) view.getTag();
            PageNavigator.openShowBigImageEase(this, uri, uri.toString(), false);
        }
    }

}
