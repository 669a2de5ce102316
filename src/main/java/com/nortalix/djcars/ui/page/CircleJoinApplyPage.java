/*
 * Lets the user apply to join the circle given by the "circleId" intent extra, with an optional
 * self-introduction and an optional 16:9 cropped image. On creation it requests the circle info to
 * show the join condition, and the picker's crop callback keeps the chosen image's uri. Submitting
 * from the menu either sends the apply request at once with image id 0, or first uploads the image
 * and then sends the request with the returned file id. Every network callback only posts a
 * Message to the inherited handler, and handleMessage dismisses the loading indicator and acts on
 * the what code, so all view updates and follow-up requests happen there.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CircleJoinAppliedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.ApplyJoinCircleRequest;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;

/**
 * 圈子加入申请
 */
@org.androidannotations.annotations.OptionsMenu(R.menu.page_add_post_bar)
@org.androidannotations.annotations.EActivity
public class CircleJoinApplyPage extends ImagePickerActivity implements View.OnClickListener{

    //消息what
    private static final int MSG_SUBMIT_SUCCESS = 0;
    private static final int MSG_SUBMIT_FAILED = 1;
    private static final int MSG_CIRCLE_LOADED = 110;
    private static final int MSG_CIRCLE_LOAD_FAILED = 111;
    private static final int MSG_UPLOAD_SUCCESS = 10;
    private static final int MSG_UPLOAD_FAILED = 11;
    /**
     * Request code used with ActivityCompat.requestPermissions both from onResume and from
     * onClick.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    @org.androidannotations.annotations.ViewById(R.id.join_Condition)
    TextView conditionView;
    @org.androidannotations.annotations.ViewById(R.id.join_change_image_button)
    Button changeImageButton;
    /**
     * Read once from the intent extras in initViews, then sent with both the circle info request
     * and the apply request.
     */
    private long circleId; //圈子id
    @org.androidannotations.annotations.ViewById(R.id.join_no_show_image)
    ImageButton noShowImageButton;
    @org.androidannotations.annotations.ViewById(R.id.join_show_image_layout)
    RelativeLayout showImageLayout;
    @org.androidannotations.annotations.ViewById(R.id.join_show_image)
    ImageView showImage;
    @org.androidannotations.annotations.ViewById(R.id.join_upload_pictures_layout)
    LinearLayout uploadPicturesLayout;
    @org.androidannotations.annotations.ViewById(R.id.join_about)
    LimitCountEditText aboutEdit;
    /**
     * Uri handed to onCropResult; null means no image, which makes submit skip the upload and send
     * image id 0. The remove button sets it back to null.
     */
    private Uri imageUri;
    /**
     * Captured when submit is pressed and kept in a field because the upload-success branch of
     * handleMessage reads it after the upload returns.
     */
    private String intro;
    private PermissionChecker permissionChecker;
    private boolean needPermissionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_join_apply);
        // initViews runs after setContentView because it reads the bound views, the intent and the
        // layout params of the preview.
        initViews();
        permissionChecker = new PermissionChecker(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needPermissionCheck) {
            String[] permissions = getRequiredPermissions();
            // Asks again for storage and camera only if at least one of them is still denied.
            if (permissionChecker.hasDeniedPermission(permissions)) {
                ActivityCompat.requestPermissions(this, getRequiredPermissions(), REQUEST_PERMISSIONS);
            }
        }
    }

    /**
     * The permissions checked before the gallery is opened.
     */
    private String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    private void initViews() {
        // The launching intent must carry extras; a missing "circleId" key reads as 0.
        circleId = getIntent().getExtras().getLong("circleId");
        titleView.setText(R.string.join_apply_title);
        noShowImageButton.setOnClickListener(this);
        uploadPicturesLayout.setOnClickListener(this);
        changeImageButton.setOnClickListener(this);
        // The preview starts hidden, so the upload prompt shows until a crop result arrives.
        showImageLayout.setVisibility(View.GONE);
        loadCircleInfo();
        // The preview is the screen width less 16dp on each side, with 9/16 of that as height to
        // match the 16:9 crop; e.g. a 1080px screen at density 3 gives 1080 - 48*2 = 984 wide and
        // 984*9/16 = 553 high after integer division.
        int previewWidth = DeviceUtils.getScreenSize()[0] - DensityUtils.dpToPx(this, 16.0F) * 2;
        int previewHeight = previewWidth * 9 / 16;
        showImage.getLayoutParams().height = previewHeight;
        setNeedCrop(true);
        setCropSize(16, 9);

        // Swaps the upload prompt for the cropped preview and keeps sourceUri, so uploadImage
        // later reads from that uri, not from the displayed bitmap.
        setActivityResultCallback(new ImagePickerActivity.CropListener() {
            @Override
            public void onCropResult(Bitmap bitmap, Uri sourceUri) {
                showImage.setImageBitmap(bitmap);
                showImageLayout.setVisibility(View.VISIBLE);
                uploadPicturesLayout.setVisibility(View.GONE);
                imageUri = sourceUri;
            }

            @Override
            public void onCropStart() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The upload prompt and the change button both open the gallery; if any permission is
        // denied the code only requests it and returns, so the user taps again after granting.
        if (view.getId() == R.id.join_upload_pictures_layout || view.getId() == R.id.join_change_image_button) {
            if (permissionChecker.hasDeniedPermission(getRequiredPermissions())) {
                ActivityCompat.requestPermissions(this, getRequiredPermissions(), REQUEST_PERMISSIONS);
                return;
            }
            openGallery(true);
        }
        // Removing the image restores the prompt and clears imageUri, so the next submit sends
        // image id 0.
        if (view.getId() == R.id.join_no_show_image) {
            showImageLayout.setVisibility(View.GONE);
            uploadPicturesLayout.setVisibility(View.VISIBLE);
            imageUri = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without an image, an empty intro asks for confirmation first, an intro over 120
        // characters shows only a notice, and any other intro submits directly, each with image id
        // 0; e.g. a 121-character intro gets the notice. With an image, the length check waits
        // until the upload result reaches handleMessage.
        if (item.getItemId() == R.id.submit) {
            intro = aboutEdit.getText().toString();
            if (imageUri == null) {
                if (intro.equals("")) {
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance("你还没有填写内容确定提交申请吗？");
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitApply(intro, 0);
                        }
                    });
                    confirmDialog.showDialog(getSupportFragmentManager());

                } else {
                    if (intro.length() > 120) {
                        ConfirmDialog.newInstance("自我简介超过字数限制，请调整后再提交").showDialog(getSupportFragmentManager());
                    } else {
                        submitApply(intro, 0);
                    }
                }
            } else {
                uploadImage();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows loading, then requests the circle info; success and failure both become messages, so
     * the indicator is dismissed in handleMessage.
     */
    private void loadCircleInfo() {
        showLoading(false);
        CircleInfoRequest request = new CircleInfoRequest();
        request.getTypedParam().setCircleId(circleId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleCircleInfo((CircleInfoPojo) response);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = MSG_CIRCLE_LOAD_FAILED;
                message.obj = error;
                handler.sendMessage(message);
            }

            public void handleCircleInfo(CircleInfoPojo circleInfo) {
                Message message = Message.obtain();
                message.what = MSG_CIRCLE_LOADED;
                message.obj = circleInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Opens the image uri as a stream and uploads it. A FileNotFoundException means no request
     * went out, so loading is dismissed here and a toast asks for a new pick. On success the
     * FileInfo message carries the file id that submitApply needs.
     */
    private void uploadImage() {
        showLoading(false);
        try {
            FileUploader.upload(getContentResolver().openInputStream(imageUri), "", new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleFileInfo((FileInfo) response);
                }

                @Override
                public void onFailure(Exception error) {
                    Message message = Message.obtain();
                    message.what = MSG_UPLOAD_FAILED;
                    message.obj = error;
                    handler.sendMessage(message);
                }

                public void handleFileInfo(FileInfo fileInfo) {
                    Message message = Message.obtain();
                    message.what = MSG_UPLOAD_SUCCESS;
                    message.obj = fileInfo;
                    handler.sendMessage(message);
                }
            });
        } catch (FileNotFoundException e) {
            Logger.error("upload image file error:" + e.getMessage());
            dismissLoading();
            ToastUtils.showToastText("图片读取失败，请重新选择");
        }
    }

    /**
     * 发送加入圈子的申请到服务器
     */
    private void submitApply(String intro, long imageId) {
        // Both outcomes return through the handler; imageId is 0 without an image, otherwise the
        // uploaded file's id.
        showLoading(false);
        ApplyJoinCircleRequest request = new ApplyJoinCircleRequest();
        request.getTypedParam().setCircleId(circleId);
        request.getTypedParam().setIntro(intro);
        request.getTypedParam().setImageId(imageId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = MSG_SUBMIT_SUCCESS;
                message.obj = response;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception error) {
                Message message = Message.obtain();
                message.what = MSG_SUBMIT_FAILED;
                message.obj = error;
                handler.sendMessage(message);
            }

        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Dismissed for every message, so whichever request showed the indicator ends it here.
        dismissLoading();
        switch (message.what) {
            case MSG_SUBMIT_SUCCESS:
                ToastUtils.showToastText("提交成功");
                // When the page was opened with a "msg_id" extra, the matching chat message gets
                // an isAccept attribute of true and is written back through updateMessageBody; a
                // missing id or an unknown message is skipped.
                String msgId = getIntent().getStringExtra("msg_id");
                if (!TextUtils.isEmpty(msgId)) {
                    EMMessage msg = EMChatManager.getInstance().getMessage(msgId);
                    if (msg != null) {
                        msg.setAttribute("isAccept", true);
                        EMChatManager.getInstance().updateMessageBody(msg);
                    }
                }
                // Subscribers on the default EventBus receive a CircleJoinAppliedEvent after a successful submit.
                EventBus.getDefault().post(new CircleJoinAppliedEvent());
                finish();
                break;
            case MSG_SUBMIT_FAILED:
                // After a failed submit the server error is shown and the page still closes.
                showServerError((Exception) message.obj);
                finish();
                break;

            case MSG_CIRCLE_LOADED :
                 CircleInfoPojo circleInfo =  (CircleInfoPojo)message.obj;
                 // A non-empty join condition is shown after a prefix; an empty one, like a failed
                 // load, falls back to the join_require_about text.
                 if(!circleInfo.getJoinCondition().equals("")){
                     conditionView.setText("加入要求:"+circleInfo.getJoinCondition()) ;
                 }else{
                     conditionView.setText(R.string.join_require_about) ;
                 }
                 break;
            case MSG_CIRCLE_LOAD_FAILED :
                conditionView.setText(R.string.join_require_about) ;
                break;

            case MSG_UPLOAD_SUCCESS:
                // The intro is checked again with the uploaded file id: empty or up to 120
                // characters submits, while over 120 shows the notice without submitting, so
                // pressing submit again repeats the upload.
                long imageId = ((FileInfo) message.obj).fileId;
                if(intro.equals("")){
                    submitApply(intro,imageId);
                }else{
                    if(intro.length() > 120){
                        ConfirmDialog.newInstance("自我简介超过字数限制，请调整后再提交").showDialog(getSupportFragmentManager());
                    }else{
                        submitApply(intro,imageId);
                    }
                }
                break;
            case MSG_UPLOAD_FAILED:
                // A failed upload shows the error but, unlike a failed submit, keeps the page
                // open.
                showServerError((Exception) message.obj);
                break;
        }
        return super.handleMessage(message);
    }
}
