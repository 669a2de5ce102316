/*
 * Records a short video with the legacy Camera and MediaRecorder APIs, loops it back for the user
 * to keep or drop, and then passes the file path on. switchCamera and onResume open the camera and
 * start the preview on the VideoView's surface. The capture layout, registered as CaptureListener,
 * drives prepareRecorder, startRecording and stopRecording. stopRecording releases the recorder
 * and camera and plays the file through a MediaPlayer on the same surface, and a non-null
 * mMediaPlayer marks that review state. Confirm or cancel then runs resolveRecording, which either
 * delivers the file or deletes it and reopens the camera, while accelerometer readings rotate the
 * buttons and set the recording's orientation hint.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.camera.CaptureLayout;
import com.nortalix.djcars.ui.widget.camera.CaptureListener;
import com.nortalix.djcars.ui.widget.camera.OrientationUtil;
import com.nortalix.djcars.ui.widget.camera.ReturnListener;
import com.nortalix.djcars.ui.widget.camera.TypeListener;
import com.nortalix.djcars.util.CameraUtils;
import com.nortalix.djcars.util.DeviceTierUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * 录制视频页面
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, CaptureListener {

    /**
     * Handled in onActivityResult, where a RESULT_OK for this code goes straight to deliverResult.
     */
    public static final int REQUEST_CODE_RECORD = 0x65;
    /**
     * Request code for the gallery picker started from the return listener; the first selected
     * item is forwarded in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT = 0x66;
    private CaptureLayout mVideoCaptureLayout;
    private ImageButton mFlashlightBtn;
    private ImageButton mFrontCameraBtn;
    int screenWidth;
    int screenHeight;
    /**
     * Side length of the tap-to-focus square in the camera's -1000..1000 area coordinates, so 500
     * covers a quarter of each axis.
     */
    private static final int FOCUS_AREA_SIZE = 500;
    private static final int ZERO_VALUE = 0;
    /**
     * Set only after MediaRecorder.start succeeds; stopRecording, discardRecording and onPause
     * test it to decide whether there is a live recording to end.
     */
    private boolean isRecording = false;
    private Camera mCamera;
    private Camera.Parameters mParameters;
    private SurfaceHolder mHolder;
    boolean isFlashLightOn = false;//闪光灯是否打开
    /**
     * Toggled by the front-camera button; switchCamera picks the camera id whose facing matches
     * this value, and prepareRecorder picks the orientation hint from it.
     */
    int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;//前后镜头标识
    /**
     * -1 means no id has been chosen yet, and openCamera then opens the default camera and stores
     * 0.
     */
    int mCameraId = -1;
    long mRecordDuration;
    private File mMediaFileRecorded; // The media file recorded
    private MediaRecorder mMediaRecorder;
    private List<Camera.Size> mSupportCameraSizeList;
    /**
     * Defaults used until configurePreviewSize replaces them with the size from chooseVideoSize;
     * prepareRecorder writes them into the profile's frame size.
     */
    int videoWidth = 640;//视频默认宽度
    int videoHeight = 480;//视频默认高度
    private LinearLayout mLlTool;
    private FrameLayout mPostRlVideo;
    private MediaPlayer mMediaPlayer;
    private VideoView mPostSvRecorderPreview;
    /**
     * Height divided by width of the video container, refreshed on every global layout;
     * chooseVideoSize uses it to derive the target video height.
     */
    private float mScreenProp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature fails once content has been added.
        setShowToolbar(false);
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        setupWindow();
        getWindow().setFlags(flag, flag);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_video_recorder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    /**
     * Each remembered orientation is one of 0, 90, 180 or 270 as compared in rotateControls; the
     * last one is the angle the buttons were last animated to.
     */
    private ImageView mBtnCancel;
    private int deviceOrientation = 0;
    private int last_deviceOrientation = 0;
    /**
     * Animates the switch-camera, flash and close buttons to follow the device rotation, and is
     * called on each accelerometer reading.
     */
    private void rotateControls(){
        if (mFrontCameraBtn == null){
            return;
        }
        // Repeated readings with an unchanged orientation return here, so an animation only starts
        // on a real change.
        if (last_deviceOrientation == deviceOrientation){
            return;
        }
        // Start angles mirror the end angles reached from 0: 90 maps to -90 and 270 to 90, so a
        // turn back starts where the last one ended. Any pair not listed below leaves cur at 0,
        // for example from 90 back to 0 animates -90 to 0.
        int las = 0;//动画开始值
        int cur = 0;//动画结束值
        switch (last_deviceOrientation){
            case 0:
                las = 0;
                switch (deviceOrientation){
                    case 90:
                        cur = -90;
                        break;
                    case 270:
                        cur = 90;
                        break;
                }
                break;
            case 90:
                las = -90;
                switch (deviceOrientation){
                    case 180:
                        cur = -180;
                        break;
                }
                break;
            case 180:
                las = 180;
                switch (deviceOrientation){
                    case 90:
                        cur = 270;
                        break;
                    case 270:
                        cur = 90;
                        break;
                }
                break;
            case 270:
                las = 90;
                switch (deviceOrientation){
                    case 180:
                        cur = 180;
                        break;
                }
                break;
        }
        // All three buttons use the same start and end angles and a 500 ms duration so they turn
        // together; for 0 to 90 each goes from 0 to -90 degrees.
        ObjectAnimator frontCameraAnimator = ObjectAnimator.ofFloat(mFrontCameraBtn, "rotation",las, cur);
        frontCameraAnimator.setDuration(500);
        frontCameraAnimator.start();
        ObjectAnimator flashLightAnimator = ObjectAnimator.ofFloat(mFlashlightBtn, "rotation",las, cur);
        flashLightAnimator.setDuration(500);
        flashLightAnimator.start();
        ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(mBtnCancel, "rotation",las, cur);
        closeAnimator.setDuration(500);
        closeAnimator.start();
        // Updated only after the animations start, so the next change is measured from the angle
        // just shown.
        last_deviceOrientation = deviceOrientation;
    }


    /**
     * 设备方向传感器
     */
    private SensorManager mSensorManager = null;

    /**
     * Desc: 启动传感器
     */
    public void startOrientationSensor(Context context) {
        // The manager is fetched lazily here and in stopOrientationSensor, so either call may come
        // first.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
                final float[] values = event.values;
                // Only the x and y accelerations are passed on; the resulting angle also feeds the
                // orientation hint in prepareRecorder.
                deviceOrientation = OrientationUtil.getOrientation(values[0], values[1]);
                rotateControls();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Called from onPause to pair the registration made in onResume, so the listener does not keep
     * running while the page is hidden.
     */
    public void stopOrientationSensor(Context context) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int flags;
        // API 19 and up gets sticky immersive mode that hides both status and navigation bars;
        // older versions can only hide the status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    private void initViews() {
        mPostSvRecorderPreview = (VideoView) findViewById(R.id.post_sv_recorder_preview);
        mPostRlVideo = (FrameLayout) findViewById(R.id.video_rl);
        // The ratio is recomputed on every layout pass, not once, so it tracks the container's
        // current size when chooseVideoSize reads it.
        mPostRlVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a 1080 by 1920 container this gives 1920 / 1080 = 1.78.
                mScreenProp = (float)mPostRlVideo.getMeasuredHeight() / mPostRlVideo.getMeasuredWidth();
                Logger.info("mScreenProp----" + mScreenProp);
            }
        });
        mVideoCaptureLayout = (CaptureLayout) findViewById(R.id.cap_fl);
        mFlashlightBtn = (ImageButton) findViewById(R.id.recorder_flashlight);
        mFrontCameraBtn = (ImageButton) findViewById(R.id.recorder_frontcamera);
        mBtnCancel = (ImageView) findViewById(R.id.btn_cancel);
        mLlTool = (LinearLayout) findViewById(R.id.camera_tool_ll);

        mFlashlightBtn.setOnClickListener(buttonListener);
        mFrontCameraBtn.setOnClickListener(buttonListener);
        mVideoCaptureLayout.setCaptureLisenter(this);
        mVideoCaptureLayout.setReturnLisenter(new ReturnListener() {
            @Override
            public void onReturn() {
                // Storage and camera permissions are asked before the picker opens; on denial the
                // callback does nothing and the page stays as it is.
                Acp.getInstance(VideoRecorderActivity.this)
                        .request(new AcpOptions.Builder().setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        ).build(), new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(VideoRecorderActivity.this, MultiImageSelectorActivity.class);

                                // 是否显示相机
                                intent.putExtra("show_camera", false);

                                intent.putExtra("media_list", 1);
                                // 最大可选择数量
                                intent.putExtra("max_select_count", 1);
                                // The picker's length limit is in milliseconds: 60 * 1000 = 60000
                                // when the user's flag equals 1, otherwise 16 * 1000 = 16000.
                                intent.putExtra("max_duration", (MainApp.getInstance().getUserInfo().getIsKol() == 1 ? 60 : 16) * 1000L);
                                // 选择模式
                                intent.putExtra("select_count_mode", 0);

                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }

                            @Override
                            public void onDenied(List<String> pm) {

                            }
                        });
            }
        });
        mVideoCaptureLayout.setTypeLisenter(new TypeListener() {
            @Override
            public void cancel() {
                // Cancel and confirm act only while the review player is running; once it is
                // stopped and released, mMediaPlayer is null again and onResume will reopen the
                // camera.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    resolveRecording(false);
                }
            }

            @Override
            public void confirm() {
                // Confirm goes through resolveRecording(true), which reaches deliverResult and
                // finishes the page.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    resolveRecording(true);
                }
            }
        });
        // The VideoView's holder serves as the camera preview surface and later as the playback
        // surface, and this activity receives its create and destroy callbacks.
        mHolder = mPostSvRecorderPreview.getHolder();
        mHolder.addCallback(this);
        // Push buffers are needed for camera preview only before Honeycomb; a failure is just
        // logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } catch (Exception e) {
                Logger.error("set surface holder type error:" + e.getMessage());
            }
        }
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        mPostSvRecorderPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is tried on the first touch point only, and any exception from the camera
                // is logged so a failed focus never breaks the page.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        tapToFocus(event);
                    } catch (Exception e) {
                        Logger.error("Fail when camera try autofocus," + e.getMessage());
                    }
                }
                // Returning true consumes every touch on the preview, so the view itself gets no
                // touch handling.
                return true;
            }
        });
    }

    /**
     * Ends the review state: delivers the file or deletes it, then restores the capture controls
     * and reopens the camera for another take.
     */
    private void resolveRecording(boolean deliver) {
        if (deliver) {
            deliverResult();
        } else {
            // mMediaFileRecorded is the file kept after a successful stop; stopRecording only
            // plays back (and so only lets cancel reach here) when it is non-null.
            if (mMediaFileRecorded.exists()) {
                mMediaFileRecorded.delete();
            }
        }
        // Resets the capture layout and shows the switch button again, which startRecording hid.
        mVideoCaptureLayout.onCaptureProgress(false);
        mFrontCameraBtn.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Undoes the centered, reduced height that fitPreviewRatio set for landscape playback, so
        // the preview fills the container again.
        mPostSvRecorderPreview.setLayoutParams(lp);
        // The camera was released in stopRecording through onRecordAbort, so it must be reopened
        // here for a new preview.
        switchCamera();
    }

    /**
     * 设置Activity窗口属性
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupWindow() {
        // Removing the title and the translucent status flag keeps the full-screen layout set in
        // onCreate and onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Set view height
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    //获取屏幕高度
    private int getScreenHeight() {
        // Reads the current display metrics; on failure it falls back to a dimension resource.
        int screenHeight;
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        } catch (Exception e) {
            Logger.error("get record height error:" + e.getMessage());
            // Same metric reading as getScreenHeight; the fallback also reads a dimension
            // resource.
            screenHeight = (int) (getResources().getDimension(R.dimen.post_video_record_height));
        }
        return screenHeight;
    }

    //获取屏幕宽度
    private int getScreenWidth() {
        int screenWidth;
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        } catch (Exception e) {
            Logger.error("get record width error:" + e.getMessage());
            screenWidth = (int) (getResources().getDimension(R.dimen.post_video_record_height));
        }
        return screenWidth;
    }

    /**
     * Set the preview size and choose the video size
     */
    private void configurePreviewSize(Camera camera) {
        // Globalize the frame width and height
        if (mPostSvRecorderPreview.getWidth() > 0 && mPostSvRecorderPreview.getHeight() > 0) {
            // Once the preview view is laid out its own size replaces the screen size, so the
            // preview size fits the view and not the whole display.
            screenWidth = mPostSvRecorderPreview.getWidth();
            screenHeight = mPostSvRecorderPreview.getHeight();
        }
        // The chosen preview size depends on CameraUtils.chooseSize and the target width and
        // height just settled above.
        Camera.Size previewSize = CameraUtils.chooseSize(camera.getParameters().getSupportedPreviewSizes(),
                screenWidth, screenHeight);

        mParameters = mCamera.getParameters();
        mParameters.setPreviewSize(previewSize.width, previewSize.height);
        // The retry uses the same parameters outside any try, so a second failure reaches the
        // caller; switchCamera and surfaceCreated both catch it.
        try {
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            Logger.error("optimize camera dimens error:" + e.getMessage());
            mCamera.setParameters(mParameters);
        }
        // The video size is picked after the preview size is applied, from mSupportCameraSizeList
        // as filled in openCamera.
        int[] widthAndHeight = chooseVideoSize();
        // The chosen video size is stored in fields because prepareRecorder reads them later, and
        // deliverResult reports them.
        videoWidth = widthAndHeight[0];
        videoHeight = widthAndHeight[1];
    }

    @SuppressLint("NewApi")
    protected void openCamera() {
        try {
            // A chosen id opens that camera; otherwise Camera.open() takes the default camera and
            // id 0 is stored for later lookups.
            if (mCameraId >= 0) {
                mCamera = Camera.open(mCameraId);
            } else {
                mCameraId = 0;
                mCamera = Camera.open();
            }

            mParameters = mCamera.getParameters();
            System.out.println(mParameters.flatten());
            // Raw driver key set through the generic string setter; the parameters are applied
            // together at setParameters below.
            mParameters.set("orientation", "portrait");

            // Supported video sizes come first, and preview sizes when the driver reports none
            // separately.
            mSupportCameraSizeList = getSupportedVideoSizes(mParameters);
            if (mSupportCameraSizeList == null || mSupportCameraSizeList.isEmpty()) {
                String videoSizeStr = null;
                videoSizeStr = mParameters.get("video-size");
                Logger.info(videoSizeStr);
                mSupportCameraSizeList = new ArrayList<Camera.Size>();
                // Parses a string of the form WIDTHxHEIGHT, e.g. "1280x720" splits into 1280 and
                // 720; a parse failure leaves the list empty.
                if (!TextUtils.isEmpty(videoSizeStr)) {
                    String[] sizes = videoSizeStr.split("x");
                    if (sizes.length > 1) {
                        try {
                            int newwidth = Integer.parseInt(sizes[0]);
                            int newheight = Integer.parseInt(sizes[1]);
                            mSupportCameraSizeList.add(mCamera.new Size(newwidth, newheight));
                        } catch (Exception e) {
                            Logger.error("open camera error:" + e.getMessage());
                        }
                    }
                } else {
                    // With no "video-size" value at all, 640x480 is the only candidate, matching
                    // the field defaults.
                    mSupportCameraSizeList.add(mCamera.new Size(640, 480));
                }
            }
            // The preview display is fixed at 90 degrees, so the preview reads upright in
            // portrait.
            mCamera.setParameters(mParameters);
            mCamera.setDisplayOrientation(90);
            // Locking here lets this process change parameters freely until prepareRecorder
            // unlocks the camera for the recorder. Any failure while opening shows the permission
            // tip and finishes the page, leaving mCamera as it was.
            lockCamera(mCamera);
        } catch (Exception e) {
            Logger.error("Open Camera error\n" + e.toString());
            showToastWithGravity(getResString(R.string.post_record_authority_tips), 1);
            finish();
        }
    }

    public List<Camera.Size> getSupportedVideoSizes(Camera.Parameters parameters) {
        // A null list from getSupportedVideoSizes means the camera has no separate video sizes, so
        // preview sizes are used.
        return parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes()
                : parameters.getSupportedPreviewSizes();
    }

    /**
     * Aims for a width of 1000 and a height scaled by the container ratio, and returns the size
     * chooseSize picks from mSupportCameraSizeList.
     */
    private int[] chooseVideoSize() {
        int[] widthAndHeight = new int[]{640, 480};
        int maxSize = 1000;
        // With mScreenProp 1.78 the target is 1000 by (int)(1000 / 1.78) = 561. Before the first
        // layout mScreenProp is 0, 1000 / 0f is Infinity and the cast gives Integer.MAX_VALUE.
        Camera.Size videoSize = CameraUtils.chooseSize(mSupportCameraSizeList, maxSize, (int) (maxSize / mScreenProp));
        widthAndHeight[0] = videoSize.width;
        widthAndHeight[1] = videoSize.height;
        Logger.info("w:" + widthAndHeight[0] + "h:" + widthAndHeight[1]);
        return widthAndHeight;
    }

    /**
     * Builds a MediaRecorder on the current camera: sources, profile or fallback encoders,
     * orientation hint, output file, preview surface, maximum length, then prepare. Any failure
     * releases recorder and camera and returns false, and startRecording relies on the recorder
     * prepared here.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean prepareRecorder() {
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take it
        // over. openCamera locks it again after every open.
        unlockCamera(mCamera);
        // A new recorder is created on every call; releaseRecorder clears the field after each
        // take.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        try {
            // Sources must be set before the profile, and a failure here aborts the whole setup.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        } catch (Exception e) {
            Logger.error("init recorder error:" + e.getMessage());
            onRecordAbort();
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 8) {
                // The low profile is a starting point; the fields below cap audio to the high
                // profile and replace the frame size and codecs with this page's choices.
                CamcorderProfile lowProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                CamcorderProfile hightProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                if (null != lowProfile && null != hightProfile) {
                    Log.d("TT", "lowProfile.videoFrameRate:" + lowProfile.videoFrameRate + ", hightProfile.videoFrameRate:" + hightProfile.videoFrameRate);
                    // Audio bitrate becomes the smallest of its own value, 128000 and the high
                    // profile's bitrate.
                    lowProfile.audioBitRate = lowProfile.audioBitRate > 128000 ? 128000 : lowProfile.audioBitRate;
                    lowProfile.audioBitRate = lowProfile.audioBitRate > hightProfile.audioBitRate ? hightProfile.audioBitRate : lowProfile.audioBitRate;
                    // Sample rate is the smaller of 48000 and the high profile's rate, e.g. 44100
                    // when the high profile records at 44100.
                    lowProfile.audioSampleRate = 48000 > hightProfile.audioSampleRate ? hightProfile.audioSampleRate : 48000;
                    lowProfile.duration = hightProfile.duration;
                    lowProfile.videoBitRate = 1500000 > hightProfile.videoBitRate ? hightProfile.videoBitRate : 1500000;
                    lowProfile.videoFrameWidth = videoWidth;
                    lowProfile.videoFrameHeight = videoHeight;
                    lowProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                    lowProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                    // The final video bitrate comes from this branch: 400000 on low-end devices,
                    // otherwise the videoBitRate field, replacing the clamp set above.
                    if (DeviceTierUtil.isLowEndDevice()){
                        lowProfile.videoBitRate = 400000;
                    }else {
                        lowProfile.videoBitRate = videoBitRate;
                    }
                    Log.d("TT", "-------------------------------------------------------");
                    Log.d("TT", "lowProfile.audioBitRate:" + lowProfile.audioBitRate);
                    Log.d("TT", "lowProfile.audioChannels:" + lowProfile.audioChannels);
                    Log.d("TT", "lowProfile.audioCodec:" + lowProfile.audioCodec);
                    Log.d("TT", "音频采样率audioSampleRate:" + lowProfile.audioSampleRate);
                    Log.d("TT", "audioBitRate:" + lowProfile.audioBitRate);
                    Log.d("TT", "duration:" + lowProfile.duration);
                    Log.d("TT", "fileFormat:" + lowProfile.fileFormat);
                    Log.d("TT", "quality:" + lowProfile.quality);
                    Log.d("TT", "videoBitRate:" + lowProfile.videoBitRate);
                    Log.d("TT", "videoCodec:" + lowProfile.videoCodec);
                    Log.d("TT", "videoFrameHeight:" + lowProfile.videoFrameHeight);
                    Log.d("TT", "videoFrameWidth:" + lowProfile.videoFrameWidth);
                    Log.d("TT", "视频帧率videoFrameRate:" + lowProfile.videoFrameRate);
                    Log.d("TT", "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    mMediaRecorder.setProfile(lowProfile);
                }
            } else {
                configureFallbackProfile();
            }
        } catch (Exception e) {
            configureFallbackProfile();
            Logger.error("init recorder error" + e.getMessage());
        }

        // For the back camera the hint adds 90 to the device angle: upright 0 gives 90 and 270
        // gives (270 + 90) % 360 = 0. The front camera always gets 270.
        int rotate = (deviceOrientation + 90) % 360;
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mMediaRecorder.setOrientationHint(rotate);
        } else {
            mMediaRecorder.setOrientationHint(270);
        }

        String dir = FileStorage.rootDir + "video/";
        // Each take gets a new millisecond-stamped .mp4 under the storage root's "video/" folder.
        mMediaFileRecorded = FileStorage.createTransitFile(dir, "video_" + System.currentTimeMillis() + ".mp4");
        mMediaRecorder.setOutputFile(mMediaFileRecorded.getAbsolutePath());
        // The recorder draws its preview on the same holder the camera was showing on.
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
        try {
            // The layout's duration becomes the hard limit; reaching it fires the info listener
            // set in startRecording.
            mMediaRecorder.setMaxDuration(mVideoCaptureLayout.getDuration());
        } catch (Exception e1) {
            Logger.error("Error when setMaxDuration," + e1.getMessage());
        }

        boolean prepareSuccess = true;
        // Prepare configured MediaRecorder
        try {
            // Three catches apply the same handling: log, release recorder and camera, and report
            // false.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Logger.error("IllegalStateException preparing MediaRecorder: " + e.getMessage());
            onRecordAbort();
            prepareSuccess = false;
        } catch (IOException e) {
            Logger.error("IOException preparing MediaRecorder: " + e.getMessage());
            onRecordAbort();
            prepareSuccess = false;
        } catch (Exception e) {
            Logger.error("Exception preparing MediaRecorder: " + e.getMessage());
            onRecordAbort();
            prepareSuccess = false;
        }
        return prepareSuccess;
    }

    @Override
    public void onCaptureProgress(float progress) {
    }

    @Override
    public void onCaptureReset() {
    }

    /**
     * A take below the layout's minimum length is dropped; the recorder is released but the camera
     * is kept, and the switch button returns.
     */
    @Override
    public void onRecordTooShort(long time) {
        mVideoCaptureLayout.setTextWithAnimation("录制时间过短");
        mFrontCameraBtn.setVisibility(View.VISIBLE);
        discardRecording();
    }

    /**
     * Bitrate used for non-low-end devices in prepareRecorder; 1600000 equals BITRATE_1_6M below.
     */
    private int videoBitRate = 1600000;
    public static final int BITRATE_2M = 2000000;
    public static final int BITRATE_1_6M = 1600000;
    public static final int BITRATE_1_2M = 1200000;
    public static final int BITRATE_800K = 800000;
    public static final int BITRATE_400K = 400000;
    public static final int BITRATE_200K = 200000;
    public static final int BITRATE_80K = 80000;

    /**
     * 默认设置视频参数
     */
    private void configureFallbackProfile() {
        // Used when the profile path throws or the API level is below 8; it sets encoders and a
        // size only, without the profile's other fields.
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (mSupportCameraSizeList == null || mSupportCameraSizeList.isEmpty()) {
            mMediaRecorder.setVideoSize(640, 480);
        } else {
            // Sorting changes mSupportCameraSizeList in place; widest first means [640x480,
            // 1920x1080, 1280x720] yields 1920x1080.
            Collections.sort(mSupportCameraSizeList, new SizeWidthComparator());
            Camera.Size size = mSupportCameraSizeList.get(0);
            mMediaRecorder.setVideoSize(size.width, size.height);
        }
    }


    /**
     * Orders camera sizes by width, widest first; heights are ignored, so equal widths keep no
     * defined order between them.
     */
    private class SizeWidthComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size size, Camera.Size size1) {
            // Widths are small positive ints, so the subtraction cannot overflow.
            return compareSizesByWidth(size, size1);
        }

        public int compareSizesByWidth(Camera.Size x, Camera.Size y) {
            // Sorts by width, widest first
            return y.width - x.width;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Every branch here runs only on RESULT_OK, so a cancelled picker leaves the page
            // open.
            if (requestCode == REQUEST_CODE_RECORD) {
                deliverResult();
            } else if (requestCode == REQUEST_CODE_SELECT) {
                // Only the first selected item is used, matching the picker's limit of one; its
                // path goes to the small-video post page with "doNotDel" false, and this page
                // finishes.
                ArrayList<MediaItem> resultList = data.getParcelableArrayListExtra("select_result");
                if (resultList.size() > 0) {
                    MediaItem videoItem = resultList.get(0);
                    Intent intent = new Intent();
                    intent.putExtra("recorder_result_data", videoItem.getPath(context));
                    intent.putExtra("doNotDel", false);
                    intent.setClass(context, AddSmallVideoPostPage_.class);
                    PageNavigator.startIntent(context, intent, false);
                    finish();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivery result
     */
    private void deliverResult() {
        Intent intent = new Intent();
        // The path and length are set only when a recorded file exists; otherwise the intent
        // carries no recording extras.
        if (mMediaFileRecorded != null && !TextUtils.isEmpty(mMediaFileRecorded.getAbsolutePath())) {
            intent.putExtra("recorder_result_data", mMediaFileRecorded.getAbsolutePath());
            intent.putExtra("recorder_result_length", mRecordDuration);
            // The width extra carries videoHeight and the height extra carries videoWidth, so a
            // 640x480 take is reported as 480 wide and 640 high.
            intent.putExtra("recorder_result_width", videoHeight);
            intent.putExtra("recorder_result_height", videoWidth);
        }
        // Callers that set this extra get the post page opened directly, with the topic passed on
        // only when both topic extras exist; other callers get RESULT_OK and the intent back.
        if (getIntent().hasExtra("recorder_result_for_small_video")) {
            intent.setClass(context, AddSmallVideoPostPage_.class);
            if (getIntent().hasExtra("topicId")
                    && getIntent().hasExtra("topic_name")) {
                intent.putExtra("topicId", getIntent().getLongExtra("topicId", 0));
                intent.putExtra("topic_name", getIntent().getStringExtra("topic_name"));
            }
            PageNavigator.startIntent(context, intent, false);
            finish();
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Delete the file in a background thread
     */
    private void deleteFileInBackground(final File file) {
        // The path is copied into a new File and deleted on a separate thread; a null file does
        // nothing.
        if (file != null) {
            final File draftFile = new File(file.getAbsolutePath());
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (draftFile.exists()) {
                        draftFile.delete();
                    }
                }
            }.start();
        }
    }

    /**
     * Release media recorder
     */
    @Override
    public void onRecordAbort() {
        // Used both as the listener callback and internally after failures; it releases the
        // recorder and the camera together.
        releaseRecorder(true);
    }

    /**
     * release MediaRecorder
     */
    private void releaseRecorder(boolean resetCamera) {
        // A null recorder is skipped, so calling this twice is harmless.
        if (mMediaRecorder != null) {
            // reset() before release() returns the recorder to its idle state. With resetCamera
            // true, the camera is also released through releaseCamera.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (resetCamera) {
            releaseCamera();
        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // Stops the preview and detaches the surface before releasing; an IOException from
        // detaching skips the release and leaves mCamera set.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(null);
                mCamera.release();
                mCamera = null;
                Log.i("FTD", "=== Stop Camera ===");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lock and unlock errors are only logged, so a camera already in the wanted state does not
     * stop the flow.
     */
    private void lockCamera(Camera camera) {
        if (camera != null) {
            try {
                camera.lock();
            } catch (Exception e) {
                Logger.error("Error when lock the camera," + e.getMessage());
            }
        }
    }

    private void unlockCamera(Camera camera) {
        if (camera != null) {
            try {
                camera.unlock();
            } catch (Exception e) {
                Logger.error("Error when unlock the camera," + e.getMessage());
            }
        }
    }

    /**
     * release camera
     */
    private void releaseCameraDevice() {
        // Releases without stopping the preview first, unlike releaseCamera; onPause and
        // switchCamera use it.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * start record video
     */
    @Override
    public void startRecording() {
        mFrontCameraBtn.setVisibility(View.INVISIBLE);
        // Statistics events are logged only when the "fromPage" extra names one of the two post
        // pages.
        if (getIntent().hasExtra("fromPage")
                && getIntent().getStringExtra("fromPage").equals(QuicklyPostActivity.class.getSimpleName())) {
            StatService.onEvent(context, "Recording_Video_Share", "");
        }
        if (getIntent().hasExtra("fromPage")
                && getIntent().getStringExtra("fromPage").equals(AddPostActivity.class.getSimpleName())) {
            StatService.onEvent(context, "Recording_Video_Post", "");
        }
        try {
            // When the maximum length is reached, the take stops with the layout's full duration
            // as its length.
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording(mVideoCaptureLayout.getDuration());
                    }
                }
            });
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                }
            });
            // isRecording is set only after start succeeds, so a failed start never looks like a
            // live recording.
            mMediaRecorder.start();//start record video
            isRecording = true;
        } catch (Exception e) {
            // A failed start deletes the file, returns result code 9 to the caller and closes the
            // page.
            showToast(getResString(R.string.error_record_video));
            e.printStackTrace();
            deleteFileInBackground(mMediaFileRecorded);
            setResult(9);
            finish();
        }
    }

    /**
     * stop record video
     *
     * @param duration recorded duration
     */
    @Override
    public void stopRecording(long duration) {
        try {
            // Stop runs only for a live recording; if it throws, the partial file is deleted and
            // the field nulled, which later selects the error branch.
            if (isRecording) {
                mMediaRecorder.stop();
                mRecordDuration = duration;
            }
        } catch (Exception e) {
            if (mMediaFileRecorded != null && mMediaFileRecorded.exists()) {
                mMediaFileRecorded.delete();
                mMediaFileRecorded = null;
            }
            Logger.error(e.toString());
        }
        // The recorder and camera are released whether or not stop succeeded; resolveRecording or
        // the error branch reopens the camera later.
        onRecordAbort();
        isRecording = false;
        // Hiding the tool bar marks review mode, and the file plays on a worker thread in a loop
        // on the preview surface.
        if (mMediaFileRecorded != null && !TextUtils.isEmpty(mMediaFileRecorded.getAbsolutePath())) {
            mLlTool.setVisibility(View.GONE);
            ThreadUtil.execute(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void run() {
                    try {
                        // A player kept from an earlier review is reset and reused instead of
                        // recreated.
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        } else {
                            mMediaPlayer.reset();
                        }
                        Log.i("CJT", "URL = " + mMediaFileRecorded.getAbsolutePath());
                        mMediaPlayer.setDataSource(mMediaFileRecorded.getAbsolutePath());
                        mMediaPlayer.setSurface(mPostSvRecorderPreview.getHolder().getSurface());

                        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        // Once the decoder reports the video size, the preview view is refitted
                        // for landscape takes.
                        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int heigh) {
                                fitPreviewRatio(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                            }
                        });
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mMediaPlayer.start();
                            }
                        });
                        mMediaPlayer.setLooping(true);
                        // prepare() blocks this worker thread, and the prepared listener then
                        // starts playback.
                        mMediaPlayer.prepare();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            // No file survived the stop, so the user is told to record again and the camera is
            // reopened at once.
            showToast("录制视频出现错误，请重新录制!");
            deleteFileInBackground(mMediaFileRecorded);
            switchCamera();
        }
    }

    /**
     * Only landscape videos change the layout: height is the aspect ratio times the container
     * width, centered. A 640x480 video in a 1080-wide container gets (480 / 640) * 1080 = 810.
     */
    public void fitPreviewRatio(float videoWidth, float videoHeight) {
        if (videoWidth > videoHeight) {
            int height = (int) ((videoHeight / videoWidth) * mPostRlVideo.getWidth());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.CENTER;
            mPostSvRecorderPreview.setLayoutParams(params);
        }
    }

    @Override
    public void onCaptureIdle() {
    }


    /**
     * Handling click events
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.recorder_flashlight:
                    if (getIntent().hasExtra("fromPage")
                            && getIntent().getStringExtra("fromPage")
                            .equals(AddPostActivity.class.getSimpleName())) {
                        StatService.onEvent(context, "recorder_flashlight", "");
                    }
                    // On devices with a flash, the flag and button state change only after the
                    // camera accepts the new flash mode; a rejection shows a tip and leaves both
                    // unchanged.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        if (isFlashLightOn) {
                            mParameters.setFlashMode("off");
                        } else {
                            mParameters.setFlashMode("torch");
                        }
                        try {
                            mCamera.setParameters(mParameters);
                        } catch (Exception ex) {
                            showToastById(R.string.flash_before_record);
                            return;
                        }
                        if (isFlashLightOn) {
                            isFlashLightOn = false;
                            mFlashlightBtn.setSelected(false);
                        } else {
                            isFlashLightOn = true;
                            mFlashlightBtn.setSelected(true);
                        }
                    }
                    break;
                case R.id.recorder_frontcamera:
                    if (getIntent().hasExtra("fromPage")
                            && getIntent().getStringExtra("fromPage")
                            .equals(AddPostActivity.class.getSimpleName())) {
                        StatService.onEvent(context, "Swich_Camera_Post", "");
                    }
                    // The facing flips first so switchCamera looks up the new camera's id.
                    mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ?
                            Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    if (!switchCamera()) {
                        showToast("镜头切换出现错误");
                    } else {
                        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            mFlashlightBtn.setVisibility(View.GONE);
                        } else {
                            mFlashlightBtn.setVisibility(View.VISIBLE);
                            // The reopened camera starts with fresh parameters, so a torch that
                            // was on is switched on again; the front camera hides the flash button
                            // instead.
                            if (isFlashLightOn) {
                                mParameters.setFlashMode("torch");
                                mCamera.setParameters(mParameters);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * go to discard recording
     */
    public void discardRecording() {
        // Deletes the file only for a live take, then releases the recorder but keeps the camera
        // object.
        try {
            if (isRecording) {
                deleteFileInBackground(mMediaFileRecorded);
            }
        } catch (Exception e) {
            if (mMediaFileRecorded != null && mMediaFileRecorded.exists()) {
                mMediaFileRecorded.delete();
                mMediaFileRecorded = null;
            }
            Logger.error(e.toString());
        }
        // Passing false keeps the camera; the caller decides whether to reopen it.
        releaseRecorder(false);
        isRecording = false;
    }

    private boolean switchCamera() {
        boolean isSuccess = false;
        try {
            // find the desired camera id
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // The loop keeps the last camera index whose facing matches; if none match,
                // mCameraId stays as before.
                int numCams = Camera.getNumberOfCameras();
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                for (int i = 0; i < numCams; i++) {
                    Camera.getCameraInfo(i, camInfo);
                    if (camInfo.facing == mCameraFacing) {
                        mCameraId = i;
                    }
                }
            }
            // The old camera must be released before openCamera, since a camera can be held by
            // only one client at a time.
            if (mCamera != null) {
                stopPreview();
                releaseCameraDevice();
            }
            // openCamera catches its own failures and finishes the page; a null mCamera then
            // throws on the next line and the method returns false.
            openCamera();
            mCamera.setPreviewDisplay(mHolder);
            configurePreviewSize(mCamera);
            startPreview();
            mLlTool.setVisibility(View.VISIBLE);
            // Returns true only when every step above ran without an exception.
            isSuccess = true;
        } catch (Exception e) {
            Logger.error("set camera error:" + e.getMessage());
        }
        return isSuccess;
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Computes the display rotation for a camera id from its sensor angle and the screen rotation.
     * Front camera: sensor 270 at rotation 0 gives (360 - 270 % 360) % 360 = 90. Back camera:
     * sensor 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90.
     */
    public int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // get rotation
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // get degrees
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // 前置摄像头
        int result;
        // The front result is mirrored by taking it from 360, and the outer modulo turns 360 into
        // 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees);
            result = (360 - result%360) % 360;
            return result;
        }
        // 后置摄像头
        result = ((info.orientation - degrees) + 360) % 360;
        return result;
    }

    /**
     * For a camera not facing back, adds 180 at rotation 0 and subtracts 180 at rotation 180, so
     * 90 becomes 270 or -90; other rotations and the back camera keep the input.
     */
    public int adjustOrientationForFacing(int orientation) {
        if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    return orientation + 180;
                case Surface.ROTATION_180:
                    return orientation - 180;
            }
        }
        return orientation;
    }


    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    @Override
    protected void onResume() {
        super.onResume();
        startOrientationSensor(context);

        // 如果没有摄像头，则提示手机无法启动摄像头
        if (!hasCamera()) {
            // finish() does not return, so the rest of onResume still runs; openCamera then fails
            // and handles it.
            ToastUtils.showToast(this, "Sorry, your phone does not have a camera!");
            finish();
        }
        // A non-null player means a take is under review, so the camera stays closed until confirm
        // or cancel.
        if (mMediaPlayer == null) {
            openCamera();
            // When the surface already exists, its created callback will not fire again, so the
            // preview setup is run here by hand.
            if (mCamera != null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
                surfaceCreated(mHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopOrientationSensor(context);
        // A live take is discarded when the page is paused, and the camera is released whether
        // recording or not.
        if (isRecording) {
            discardRecording();
            mFrontCameraBtn.setVisibility(View.VISIBLE);
        }
        releaseCameraDevice();
        if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any remaining recorder and camera, then the player, so nothing is held after
        // the page ends.
        onRecordAbort();
        if (mMediaPlayer!=null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the open camera to the new surface, sizes the preview and starts it; errors are
        // only logged.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                configurePreviewSize(mCamera);
                startPreview();
            } catch (Exception e) {
                Logger.error("Error setting camera preview: " + e.toString());
            }
        }
        // In review mode the player is bound to the recreated surface and playback resumes.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mPostSvRecorderPreview.getHolder().getSurface());
            mMediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is released in onPause.
        if (mCamera != null) {
            try {
                stopPreview();
            } catch (Exception e) {
                Logger.error("Error setting camera preview: " + e.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets a focus area under the touch when the camera supports metering areas, otherwise just
     * runs autofocus; results are only logged by mAutoFocusListener.
     */
    private void tapToFocus(MotionEvent event) {
        if (null == mCamera) {
            return;
        }
        mParameters = mCamera.getParameters();
        // Metering-area support is used as the test for focus areas, so both are set from one
        // check.
        if (mParameters.getMaxNumMeteringAreas() > 0) {
            Logger.debug("getMaxNumMeteringAreas get returned, fancy !");
            Rect rect = computeFocusRect(event.getX(), event.getY());
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Area weight must lie in 1..1000; with a single area it has no other area to compete
            // with.
            int weight = 800;
            focusAreas.add(new Camera.Area(rect, weight));
            mParameters.setFocusAreas(focusAreas);
            mCamera.setParameters(mParameters);
            mCamera.autoFocus(mAutoFocusListener);
        }else {
            // not support focus areas
            mCamera.autoFocus(mAutoFocusListener);
        }
    }

    /**
     * Success or failure is only logged; nothing is retried.
     */
    private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Logger.info("tap_to_focus: success!");
            } else {
                Logger.info("tap_to_focus: fail!");
            }
        }
    };

    /**
     * @param x coordinate in view
     * @param y coordinate in view
     */
    private Rect computeFocusRect(float x, float y) {
        // Before layout the view size is 0, so the screen size is used instead to avoid dividing
        // by zero.
        int surfaceViewWidth = mPostSvRecorderPreview.getWidth();
        int surfaceViewHeight = mPostSvRecorderPreview.getHeight();
        if (surfaceViewWidth <= 0 || surfaceViewHeight <= 0) {
            surfaceViewWidth = screenWidth;
            surfaceViewHeight = screenHeight;
        }

        // Maps view pixels to camera area space -1000..1000: with width 1080, x = 540 gives 540 /
        // 1080 * 2000 - 1000 = 0.
        int centerX = (int) (x / surfaceViewWidth * 2000 - 1000);
        int centerY = (int) (y / surfaceViewHeight * 2000 - 1000);

        // After clamping, each value is the left or top edge of the square, not its center.
        centerX = clampFocusCoord(centerX, FOCUS_AREA_SIZE);
        centerY = clampFocusCoord(centerY, FOCUS_AREA_SIZE);

        // The square spans FOCUS_AREA_SIZE on each axis; a tap at center gives -250..250 on both.
        return new Rect(centerX, centerY, centerX + FOCUS_AREA_SIZE, centerY + FOCUS_AREA_SIZE);
    }

    /**
     * Turns a center into a left or top edge, keeping the square inside -1000..1000. Center 0
     * gives -250. Center 1000 goes past the limit and gives 1000 - 500 = 500, so the square is
     * 500..1000. Center -1000 gives -1000.
     */
    private int clampFocusCoord(int centerCoord, int focusAreaSize) {
        // Half the size is added to the absolute center to test whether either edge would pass
        // 1000.
        if (Math.abs(centerCoord) + (focusAreaSize / 2) > 1000) {
            if (centerCoord > 0) {
                return 1000 - focusAreaSize;
            } else {
                return -1000;
            }
        }
        return centerCoord - (focusAreaSize / 2);
    }

}
