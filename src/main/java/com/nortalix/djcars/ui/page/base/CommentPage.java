/*
 * Runs the comment and reply input for a page, with one optional image taken by camera or picked
 * from the gallery, and sends it either as a post comment or as a question-and-answer comment. A
 * caller starts with startReply or startQaReply (or the show variants), which checks storage and
 * camera permission, opens the reusable input dialog and records the target ids and mode; the
 * dialog's view is bound in onViewCreated. On send, an attached image is uploaded first and its
 * file id stored, and the MSG_IMAGE_UPLOADED message then triggers submitComment; every network
 * callback only posts a message code that handleMessage acts on. Fields such as hasImage,
 * imageUri, uploadedImageId, replyCommentId and mode carry state between these steps, and an
 * optional CommentListener hears when the dialog opens, when it closes with or without content,
 * and when a comment is sent.
 */
package com.nortalix.djcars.ui.page.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.PostCommentRequest;
import com.nortalix.djcars.remote.api.QuestionCommentRequest;
import com.nortalix.djcars.remote.pojo.CommentRef;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.CommentInputDialog;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * 评论页的基类

 */
public class CommentPage extends ImagePickerActivity implements View.OnClickListener, CommentInputDialog.CommentInputListener {

    /**
     * Message codes for handler; subclasses such as ReportPage add their own codes to the same
     * handleMessage chain, so new codes must not reuse 5, 6, 111 or 112.
     */
    protected final int MSG_COMMENT_SUCCESS = 5;
    protected final int MSG_COMMENT_FAILURE = 6;
    private final int MSG_IMAGE_UPLOADED = 111;
    private final int MSG_IMAGE_UPLOAD_FAILED = 112;
    protected String replyToName;
    /**
     * A value above 0 makes the send a reply to that comment; handleMessage uses the same test to
     * pick the reply or comment toast, and the value is sent as the request's comment id.
     */
    protected long replyCommentId;
    protected int postBarId;
    protected long postId;
    private CommentInputDialog commentDialog;

    protected EditText contentEdit;

    /**
     * 评论
     */
    protected Button sendButton;
    protected ViewGroup sendLayout;
    /**
     * Set by showImagePreview and cleared by deleteCommentImage or a successful send; onClick uses
     * it to decide whether to upload an image before submitting.
     */
    protected boolean hasImage = false;
    public ImageView imageView;
    public RelativeLayout imageLayout;

    protected UserInfo userInfo;

    /**
     * Kept across dialog dismissals, so bindCommentViews can show the preview again when the
     * dialog view is recreated.
     */
    protected Uri imageUri;
    private String selectedImagePath;
    /**
     * Filled by the upload callback just before MSG_IMAGE_UPLOADED is posted, read by both request
     * builders, and set back to 0 after a successful send.
     */
    protected long uploadedImageId;
    protected PopupWindow popup;
    /**
     * js回调
     */
    protected JsCallback jsCallback;

    //==============================================================================
    //== 评论模式
    //==============================================================================

    private static final int MODE_POST = 1;
    private static final int MODE_QA = 2;
    /**
     * Stays 0 until startReply or startQaReply runs; submitComment sends nothing while it matches
     * neither MODE_POST nor MODE_QA.
     */
    private int mode;
    private long qaUserId;
    private long qaId;

    //==============================================================================
    //== listener
    //==============================================================================

    private CommentListener listener;

    /**
     * 评论和回复结果
     */
    public interface CommentListener {

        void onCommentOpen();

        void onCommentVisibility(boolean hasCommentContent);

        void onCommentSent(CommentRef comment);

        void onCommentClose();
    }

    //==============================================================================
    //== initial components
    //==============================================================================

    public void initPage() {
        // Caches the signed-in user from the application object when the page initialises.
        userInfo = MainApp.getInstance().getUserInfo();
    }

    /**
     * Runs every time the dialog creates its view, so each setup step here (draft text, image
     * preview, listeners, hint) is re-applied to fresh views.
     */
    private void bindCommentViews(View commentLayout) {

        sendButton = (Button) commentLayout.findViewById(R.id.comment_send);
        sendLayout = (ViewGroup) commentLayout.findViewById(R.id.comment_send_layout);
        imageLayout = (RelativeLayout) commentLayout.findViewById(R.id.comment_image_layout);
        contentEdit = (EditText) commentLayout.findViewById(R.id.comment_content_edit);
        // Restores the text saved by onDismissed, so closing and reopening the dialog keeps an
        // unsent draft.
        if (!TextUtils.isEmpty(draftText)) {
            contentEdit.setText(draftText);
        }
        imageView = (ImageView) commentLayout.findViewById(R.id.comment_image_view);

        if (imageUri != null) {

            imageView.setImageURI(imageUri);
            imageLayout.setVisibility(View.VISIBLE);
        }

        // Must come after contentEdit is assigned, because updateSendButton reads its text.
        updateSendButton();

        commentLayout.findViewById(R.id.use_camera_tv).setOnClickListener(this);
        commentLayout.findViewById(R.id.use_photo_tv).setOnClickListener(this);

        // Only the first selected item is used; an empty list or a path lookup failure throws
        // inside the try and is only logged, leaving the previous image in place.
        setPauseCallback(new ImagesCallback() {

            @Override
            public void onImagesSelected(ArrayList<MediaItem> mediaItems) {

                try {

                    File file = new File(mediaItems.get(0).getPath(context));
                    Uri photoUri = Uri.fromFile(file);

                    // showImagePreview also sets hasImage, so after this block a send will go
                    // through the upload path.
                    showImagePreview(photoUri);

                    imageUri = photoUri;

                    selectedImagePath = mediaItems.get(0).getPath(context);

                } catch (Exception e) {

                    Logger.error(e.getMessage());
                }
            }
        });

        imageLayout.setOnClickListener(this);

        // Re-evaluates the send button after every edit, so it turns on at the first character and
        // off when the field is cleared.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSendButton();
            }
        });

        // isReply is set by openCommentDialog; a reply shows the reply hint formatted with
        // replyToName, anything else shows the plain comment hint.
        if (isReply) {
            contentEdit.setHint(getFormattedString(R.string.comment_reply_hint, new Object[]{replyToName}));

        } else {
            contentEdit.setHint(R.string.comment_hint);
        }

        contentEdit.requestFocus();

        // Back inside the field closes the dialog and returns true, so the key is consumed and
        // does not reach the activity.
        contentEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    commentDialog.dismiss();

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View commentLayout, Bundle savedInstanceState) {

        bindCommentViews(commentLayout);
    }

    /**
     * With empty text both click listeners are removed, so send cannot fire at all; the check uses
     * the raw text, so whitespace-only input still enables the button and is rejected later in
     * onClick after trimming.
     */
    protected void updateSendButton() {

        if (TextUtils.isEmpty(contentEdit.getText())) {

            sendButton.setOnClickListener(null);
            sendLayout.setOnClickListener(null);
            sendButton.setBackgroundResource(R.drawable.comment_send_btn_bg);

        } else {

            sendButton.setOnClickListener(this);
            sendLayout.setOnClickListener(this);
            sendButton.setBackgroundResource(R.drawable.comment_send_btn_pressed_bg);
        }
    }

    protected ConfirmDialog overrideDialog;

    boolean useCamera = false;

    /**
     * With an image already attached, the choice goes through a confirm dialog first; that dialog
     * is built once and its listener reads useCamera when clicked, so it always follows the source
     * chosen most recently.
     */
    private void chooseImageSource() {

        try {

            if (overrideDialog == null && hasImage) {

                overrideDialog = ConfirmDialog.newInstance(getString(R.string.post_override_image_tip));
                overrideDialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (useCamera) {

                            openCamera();

                        } else {

                            openGallery(true);
                        }

                    }
                });
            }

            if (hasImage) {

                overrideDialog.showDialog(getSupportFragmentManager());

            } else {

                if (useCamera) {

                    openCamera();

                } else {

                    openGallery(true);
                }
            }
        } catch (Exception e) {

            Logger.error(e.getMessage());
        }
    }

    //==============================================================================
    //== user interaction
    //==============================================================================

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.comment_send:
            case R.id.comment_send_layout: {

                // Trimmed text is what gets checked; for example "   " becomes empty here and only
                // shows the invalid-comment toast.
                String content = SoftInputUtils.trimWhitespace(contentEdit.getText().toString());

                if (TextUtils.isEmpty(content)) {

                    showToast(getResString(R.string.comment_is_invalid));

                    return;
                }

                showLoading(false);
                // The trimmed text is written back because postComment and postQaComment read the
                // content from contentEdit, not from this local variable.
                contentEdit.setText(content);

                // With an image, the comment is not sent here; it is sent from handleMessage once
                // the upload reports MSG_IMAGE_UPLOADED.
                if (hasImage) {

                    uploadImage(decodeCropped(imageUri));

                } else {

                    submitComment(replyCommentId);
                }

                SoftInputUtils.hideSoftInput(this);

                break;
            }
            case R.id.use_camera_tv: {

                // Remembered in a field so the confirm dialog in chooseImageSource can open the
                // same source later.
                useCamera = true;
                chooseImageSource();

                break;
            }
            case R.id.use_photo_tv: {

                useCamera = false;
                chooseImageSource();
                break;
            }
        }
    }

    //==============================================================================
    //== controllers
    //==============================================================================

    private PermissionChecker permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here because openCommentDialog relies on it for the permission check.
        permissionHelper = new PermissionChecker(this);

    }

    private static final int REQUEST_CODE_STORAGE = 100;

    /**
     * Both permissions are requested together under REQUEST_CODE_STORAGE, and
     * onRequestPermissionsResult needs every one of them granted.
     */
    private String[] requiredPermissions() {

        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    /**
     * Opens the system details page for this app, built as "package:" plus the package name, where
     * the user can grant permissions by hand.
     */
    private void openAppSettings() {

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URI_PREFIX + getPackageName()));
        startActivity(intent);
    }


    private static final String PACKAGE_URI_PREFIX = "package:";

    private ConfirmDialog permissionDialog;

    /**
     * Returns false on the first denied entry; an empty result array counts as all granted.
     */
    private boolean allGranted(@NonNull int grantResults[]) {

        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {

                return false;
            }
        }

        return true;
    }

    /**
     * Starts true so the first dialog open checks permissions; after a full grant later opens skip
     * the check until a denial sets it again.
     */
    private boolean permissionDenied = true;

    /**
     * Anything other than a full grant for REQUEST_CODE_STORAGE marks permission as denied and
     * shows the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_CODE_STORAGE
                && allGranted(grantResults)) {

            permissionDenied = false;

            return;
        }

        permissionDenied = true;
        showPermissionDialog();
    }

    /**
     * 权限失败
     */
    private void showPermissionDialog() {

        // Built once and reused; its confirm button leads to the app settings page.
        if (permissionDialog == null) {

            permissionDialog = ConfirmDialog.newInstance
                    (getString(R.string.state_comment_permission_tip),
                            getString(R.string.control_go_setting),
                            getString(R.string.control_not));

            permissionDialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openAppSettings();
                }
            });
        }

        // Shown 500 ms later through ThreadUtil rather than immediately inside the permission
        // result callback.
        ThreadUtil.postDelayed(500L, new Runnable() {

            @Override
            public void run() {

                permissionDialog.showDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * When permission is still missing, this only asks for it and returns without opening the
     * dialog, so the user has to open it again after granting; an exception during the check is
     * logged and the dialog opens anyway.
     */
    public void openCommentDialog(boolean isReply) {

        try {

            if (permissionDenied && permissionHelper.hasDeniedPermission(requiredPermissions())) {

                ActivityCompat.requestPermissions(this, requiredPermissions(), REQUEST_CODE_STORAGE);

                return;
            }

        } catch (Exception e) {

            Logger.error("request permission error:" + e.getMessage());
        }

        try {

            // The listener hears onCommentOpen before the dialog is shown.
            notifyPrepare();

            CommentPage.this.isReply = isReply;

            // One dialog instance is created and reused for every later open.
            if (commentDialog == null) {

                commentDialog = CommentInputDialog.newInstance();
                commentDialog.setListener((CommentInputDialog.CommentInputListener) this);

            }

            commentDialog.show(getSupportFragmentManager(), "comment");

        } catch (Exception e) {

            Logger.error(e.getMessage());
        }

    }

    private boolean isReply;
    /**
     * 草稿数据
     */
    private String draftText;

    /**
     * Content counts when there is text or an attached image; the text is kept as a draft, while
     * the image stays in imageUri and hasImage.
     */
    @Override
    public void onDismissed() {


        if ((contentEdit.getText() != null
                && !TextUtils.isEmpty(contentEdit.getText().toString())) || hasImage) {

            notifyVisibility(true);

            draftText = contentEdit.getText().toString();


        } else {

            notifyVisibility(false);

            draftText = null;
        }
    }


    public void dismissCommentDialog() {

        if (commentDialog != null) {

            commentDialog.dismiss();
        }
    }


    /**
     * Back while popup is showing also closes the comment dialog, and the key still goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && popup != null
                && popup.isShowing()) {
            dismissCommentDialog();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view argument is not read, which is why handleMessage can pass null; the uploaded image
     * id is not touched here.
     */
    public void deleteCommentImage(View v) {

        imageLayout.setVisibility(View.GONE);
        imageView.setImageResource(0);
        hasImage = false;
        imageUri = null;
    }

    /**
     * The uri is stored as the image view's tag and hasImage is set, so later sends include the
     * image.
     */
    protected void showImagePreview(Uri imageUri) {

        ImageLoadUtils.loadUriScaled(this,
                imageUri,
                imageView,
                true,
                ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(imageUri);
        imageLayout.setVisibility(View.VISIBLE);
        hasImage = true;
    }

    /**
     * Chooses the endpoint from mode, which startReply or startQaReply sets.
     */
    protected void submitComment(long commentId) {

        if (mode == MODE_POST) {

            postComment(commentId);

        } else if (mode == MODE_QA) {

            postQaComment(commentId);
        }

    }

    /**
     * The body takes the text from contentEdit, the post ids from startReply, and uploadedImageId,
     * which is 0 when no image was uploaded.
     */
    protected void postComment(long commentId) {

        PostCommentRequest request = new PostCommentRequest();

        request.getTypedParam()
                .setContent(contentEdit.getText().toString())
                .setPostBarId(postBarId)
                .setPostId(postId)
                .setImageId(uploadedImageId)
                .setCommentId(commentId);

        // Both callbacks only post a message to handler, so all view changes happen in
        // handleMessage.
        request.send(new ResponseCallback() {

            @Override
            public void onSuccess(Object baseBean) {

                //请求后台成功
                sendSuccess((CommentRef) baseBean);
            }

            /**
             * 通知UI,上传返回状态
             * @param response
             */
            public void sendSuccess(CommentRef response) {

                //通知UI,上传返回状态
                Message msg = Message.obtain();
                msg.what = MSG_COMMENT_SUCCESS;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

                //请求后台失败
                Message msg = Message.obtain();
                msg.what = MSG_COMMENT_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });

    }


    /**
     * Same flow as postComment, but targets a question-and-answer thread identified by qaUserId
     * and qaId from startQaReply.
     */
    protected void postQaComment(long commentId) {

        QuestionCommentRequest request = new QuestionCommentRequest();

        request.getTypedParam()
                .setContent(contentEdit.getText().toString())
                .setQaUserId(qaUserId)
                .setQaId(qaId)
                .setImageId(uploadedImageId)
                .setCommentId(commentId);

        request.send(new ResponseCallback() {

            @Override
            public void onSuccess(Object baseBean) {


                //请求后台成功
                sendSuccess((CommentRef) baseBean);
            }

            /**
             * 通知UI,上传返回状态
             *
             * @param response
             */
            public void sendSuccess(CommentRef response) {

                //通知UI,上传返回状态
                Message msg = Message.obtain();
                msg.what = MSG_COMMENT_SUCCESS;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {

                //请求后台失败
                Message msg = Message.obtain();
                msg.what = MSG_COMMENT_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 上传图片
     */
    protected void uploadImage(Bitmap bitmap) {

        // A null bitmap stops the send here and hides the loading indicator shown in onClick.
        if (bitmap == null) {

            showToast(getResString(R.string.pic_select_none));
            dismissLoading();
            return;
        }

        FileUploader.upload(ImageUtils.bitmapToJpegStream(bitmap),
                "",
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object baseBean) {

                        onUploaded((FileInfo) baseBean);
                    }

                    public void onUploaded(FileInfo fileInfo) {

                        // The id is stored before the message is posted, so the submitComment
                        // started by MSG_IMAGE_UPLOADED already sees it.
                        uploadedImageId = fileInfo.fileId;

                        //请求后台成功 通知UI
                        Message msg = Message.obtain();
                        msg.what = MSG_IMAGE_UPLOADED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Exception e) {

                        Logger.debug("upload file error:" + e.getMessage());

                        //文件上传失败
                        Message msg = Message.obtain();
                        msg.what = MSG_IMAGE_UPLOAD_FAILED;
                        msg.obj = e;
                        handler.sendMessage(msg);
                    }
                });
    }


    //==============================================================================
    //== handler messages
    //==============================================================================

    @Override
    public boolean handleMessage(Message message) {
        // Reacts to the network outcomes that the upload and comment callbacks post.
        switch (message.what) {

            case MSG_COMMENT_SUCCESS: {
                // For example replyCommentId 42 shows the reply-success toast, while 0 shows the
                // plain comment-success toast.
                if (replyCommentId > 0)
                    showToast(getResString(R.string.comment_reply_success));
                else
                    showToast(getResString(R.string.comment_success));
                // Resets image state so the next comment starts without an image or the previous
                // upload's id.
                hasImage = false;
                uploadedImageId = 0;

                dismissCommentDialog();

                // The listener is told before the text is cleared, while the dialog is already
                // dismissed.
                notifyCommentPosted((CommentRef) message.obj);

                // Clearing the text fires the TextWatcher, which disables the send button again.
                contentEdit.setText("");
                deleteCommentImage(null);
                dismissLoading();

                break;
            }
            case MSG_COMMENT_FAILURE: {
                showServerError((Exception) message.obj);
                dismissLoading();
                break;
            }
            // Returns before the shared dismissLoading, so the loading indicator stays up until
            // the comment request itself finishes.
            case MSG_IMAGE_UPLOADED: {
                //评论
                submitComment(replyCommentId);
                return super.handleMessage(message);
            }
            case MSG_IMAGE_UPLOAD_FAILED: {
                dismissLoading();
                showServerErrorWithMessage((Exception) message.obj, getResString(R.string.pic_comment_img_upload_fail));
                break;
            }
        }
        // Runs for every message code except MSG_IMAGE_UPLOADED, whether handled here or not.
        dismissLoading();
        return super.handleMessage(message);
    }


    /**
     * 设置js回调
     *
     * @param callback
     */
    public void setCallback(JsCallback callback) {
        // Stores the bridge callback; the shown code in this class only keeps it in jsCallback.
        this.jsCallback = callback;
    }

    //==============================================================================
    //== activity injections - 回复
    //==============================================================================

    public void showReply(int postBarId, long postId, long replyCommentId,
                          String replyToName, JsCallback jsCallback) {

        // replyToName is set before startReply opens the dialog, so the reply hint can use it when
        // the view is bound.
        this.replyToName = replyToName;

        startReply(postBarId, postId, replyCommentId,
                replyToName, jsCallback);
    }

    public void startReply(int postBarId, long postId, long replyCommentId,
                           String replyToName, JsCallback jsCallback) {

        // The dialog opens before the target fields are assigned; the fields are set in this same
        // call, before the user can press send.
        openCommentDialog(true);

        CommentPage.this.jsCallback = jsCallback;
        CommentPage.this.replyCommentId = replyCommentId;
        CommentPage.this.replyToName = replyToName;
        CommentPage.this.postBarId = postBarId;
        CommentPage.this.postId = postId;

        mode = MODE_POST;
    }

    //==============================================================================
    //== activity injections - 问答 回复
    //==============================================================================

    public void showQaReply(long qaUserId, long qaId, long replyCommentId,
                            String replyToName, JsCallback jsCallback) {

        // Same ordering as showReply, for question-and-answer replies.
        this.replyToName = replyToName;

        startQaReply(qaUserId, qaId, replyCommentId, replyToName, jsCallback);
    }

    public void startQaReply(long qaUserId, long qaId, long replyCommentId,
                             String replyToName, JsCallback jsCallback) {

        openCommentDialog(true);

        CommentPage.this.jsCallback = jsCallback;
        CommentPage.this.replyCommentId = replyCommentId;
        CommentPage.this.qaUserId = qaUserId;
        CommentPage.this.replyToName = replyToName;
        CommentPage.this.qaId = qaId;

        mode = MODE_QA;
    }

    //==============================================================================
    //== listener
    //==============================================================================

    public void setActivityResultCallback(CommentListener contentUpdateListener) {

        // Only one listener is held; each call replaces the previous one, and null turns
        // notifications off.
        this.listener = contentUpdateListener;
    }

    private void notifyPrepare() {

        // Each notify method does nothing when no listener is set.
        if (listener != null) listener.onCommentOpen();
    }

    private void notifyVisibility(boolean hasCommentContent) {

        if (listener != null) listener.onCommentVisibility(hasCommentContent);
    }

    private void notifyCommentPosted(CommentRef comment) {

        if (listener != null) listener.onCommentSent(comment);
    }

    private void notifyCommentCancelled() {

        if (listener != null) listener.onCommentClose();
    }
}
