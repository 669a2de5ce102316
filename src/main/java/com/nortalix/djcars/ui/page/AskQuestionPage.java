/*
 * Lets the user compose a question with up to three images, backed by a draft kept in LitePal. The
 * draft is the first stored Question row, and image paths are stored through QaImageDao under its
 * qaUserId with image type 0; both are restored in setupViews. On submit, images with no fileId
 * (-1) are uploaded first. Each success decrements pendingUploadCount, and the last one sends
 * CreateQuestionRequest with the collected ids. Results reach handleMessage as handler messages.
 * onStop saves the draft while canAutoSave is true and deletes it otherwise. Storage and camera
 * permissions are requested on each resume.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionAskedEvent;
import com.nortalix.djcars.db.dao.QaImageDao;
import com.nortalix.djcars.db.dao.QuestionDao;
import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CreateQuestionRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.ObservableScrollView;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

@EActivity
@OptionsMenu(value = R.menu.page_commit)
public class AskQuestionPage extends ImagePickerActivity {

    @ViewById(R.id.question_et)
    EditText questionEditText;

    @ViewById(R.id.add_img_view)
    View addImageView;

    @ViewById(R.id.imgs_ll)
    LinearLayout imageContainer;

    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;

    private Question question;

    /**
     * Counts uploads still in flight. Each upload increments it and each success decrements it,
     * and only reaching zero triggers the create request, so a failed upload stops the submit.
     */
    private int pendingUploadCount;
    /**
     * Ensures at most one upload-failure message per submit attempt. submitQuestion resets it.
     */
    private boolean submitFailed;

    /**
     * Message codes for handleMessage. uploadFailWhat also reports a failed create request.
     */
    private final int submitSuccessWhat = 10;
    private final int uploadFailWhat = 11;

    /**
     * Stays true until a successful submit or a back press. onStop saves the draft while it is
     * true and deletes it once it is false.
     */
    private boolean canAutoSave = true;

    /**
     * Number of thumbnails in imageContainer, capped at 3. It is also the insert index, which
     * keeps thumbnails ahead of the add tile.
     */
    private int imageCount;

    private PermissionChecker permissionHelper;
    private ConfirmDialog permissionTipDialog;
    /**
     * Set to false after a denial, so the next onResume (for example, returning from the tip
     * dialog or settings) skips one request and resets it to true.
     */
    private boolean permissionGranted = true;
    private static final int REQUEST_CODE_PERMISSIONS = 110;
    private static final String PACKAGE_SCHEME = "package:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_ask);

        permissionHelper = new PermissionChecker(this);
        // LitePal's eager flag loads associations too. The result is null when no draft exists,
        // and setupViews then creates a new Question.
        question = DataSupport.findFirst(Question.class, true);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if(permissionGranted) {
                String[] permissions = requiredPermissions();
                // Asks again only when at least one of the two permissions is still denied.
                if(permissionHelper.hasDeniedPermission(permissions)){
                    ActivityCompat.requestPermissions(this, requiredPermissions(), REQUEST_CODE_PERMISSIONS);
                }
            }else{
                permissionGranted = true;
            }
        } catch (Exception e) {
            Logger.error("request permission error:" + e.getMessage());
        }
    }

    protected void setupViews() {
        titleView.setText(getResString(R.string.title_ask));

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(View scrollView, int x, int y, int oldX, int oldY, boolean isDragging) {
                // Only user drags hide the keyboard, not scrolls the code triggers.
                if(isDragging) {
                    SoftInputUtils.hideSoftInput(AskQuestionPage.this);
                }
            }
        });

        questionEditText.addTextChangedListener(new TextWatcher() {

            // Text length after the previous change, used to tell whether the text just grew.
            private int lastLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    int questionColor = getResources().getColor(R.color.text_color_black_21);
                    // Over 400 by byte length, the text turns red. The toast shows only while the
                    // text is growing, so deleting characters keeps it red without repeating the
                    // toast. Empty text skips this block, so the color stays as it was.
                    if (SoftInputUtils.getByteLength(s.toString()) > 400) {
                        questionColor = Color.RED;
                        if(lastLength < s.length()) {
                            showToast(getResString(R.string.state_question_too_long));
                        }
                    }
                    lastLength = s.length();
                    questionEditText.setTextColor(questionColor);
                }
            }
        });

        // Must run before the focus listener and the restore code below, which both dereference
        // question.
        if(question == null){
            question = new Question();
        }

        questionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus writes the current text into the draft immediately, not only in
                // onStop.
                if(!hasFocus) {
                    question.setContent(questionEditText.getText().toString());
                    QuestionDao.saveQuestion(question);
                }
            }
        });

        if(!TextUtils.isEmpty(question.getContent())){
            questionEditText.setText(question.getContent());
            questionEditText.setSelection(question.getContent().length());
        }

        // Restores saved thumbnails with isSave false, so rows already stored are not written
        // again.
        List<QaImage> images = QaImageDao.findQaImages(question.getQaUserId(), 0);
        if(images != null && images.size() != 0) {
            imageCount = 0;
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    addImageItem(path, false);
                }
            }
        }

        // A new gallery result replaces everything: stored rows, views and count are cleared, then
        // each path is added and saved again. removeAllViews also detaches the add tile, which
        // addImageItem re-attaches while fewer than three thumbnails exist.
        setPauseCallback(new ImagesCallback() {

            @Override
            public void onImagesSelected(ArrayList<MediaItem> medias) {
                QaImageDao.deleteQaImages(question.getQaUserId(), 0);
                imageContainer.removeAllViews();
                imageCount = 0;
                for (int i = 0; i < medias.size(); i++) {
                    MediaItem item = medias.get(i);
                    String path = item.getPath(context);
                    addImageItem(path, true);
                }
            }
        });
    }

    /**
     * Inserts a thumbnail at index imageCount, persists its path when isSave is true, then updates
     * the add tile. Example: with 2 images the new one goes to index 2, the count becomes 3 and
     * the tile is removed.
     */
    private void addImageItem(final String path, boolean isSave) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_img, imageContainer, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.img_iv);
        final Uri imgUri = Uri.fromFile(new File(path));
        ImageLoadUtils.loadUriScaled(this, imgUri, imageView, true, ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openShowBigImageEase(AskQuestionPage.this, imgUri, "", false);
            }
        });
        itemView.findViewById(R.id.del_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is removed first. If that fails the thumbnail stays, so view
                // and storage remain in step.
                boolean delRet = QaImageDao.deleteQaImage(question.getQaUserId(), 0, path);
                if(!delRet) {
                    showToast(getResString(R.string.state_delete_img_fail));
                    return;
                }

                imageContainer.removeView(itemView);
                imageCount--;

                // The tile may have been removed at three images. It is re-appended after the
                // remaining thumbnails.
                if(imageContainer.indexOfChild(addImageView) == -1){
                    imageContainer.addView(addImageView);
                }
            }
        });
        imageContainer.addView(itemView, imageCount);
        if(isSave) {
            QaImage image = new QaImage();
            image.setImagePath(path);
            image.setForeignKey(question.getQaUserId());
            image.setImgType(0);
            QaImageDao.saveQaImage(image);
        }
        imageCount++;
        if(imageCount == 3){
            imageContainer.removeView(addImageView);
        }else{
            if(addImageView.getParent() == null) {
                imageContainer.addView(addImageView);
            }
        }
    }

    private void uploadImage(final QaImage qaImage){
        // Incremented before the upload starts, so the count covers every upload submitQuestion
        // starts in its loop.
        pendingUploadCount++;
        String imgPath = qaImage.getImagePath();
        String suffix = FileUtils.getFileSuffix(imgPath);
        File file = new File(imgPath);
        Uri uri = Uri.fromFile(file);
        // The image is decoded cropped and re-encoded as JPEG, while the suffix passed along comes
        // from the original file path.
        Bitmap bitmap = decodeCropped(uri);
        InputStream stream = ImageUtils.bitmapToJpegStream(bitmap);
        FileUploader.upload(stream, suffix, new ResponseCallback<FileInfo>() {

            @Override
            public void onSuccess(FileInfo fileInfo) {
                handleUploaded(fileInfo);
            }

            @Override
            public void onFailure(Exception exception) {
                // Only the first failure is reported. It goes through the handler, so
                // handleMessage dismisses the loading state and shows the error.
                if(!submitFailed) {
                    Message message = Message.obtain();
                    message.what = uploadFailWhat;
                    message.obj = exception;
                    handler.sendMessage(message);
                    submitFailed = true;
                }
            }

            // Stores the server fileId on the row. When the last pending upload finishes, it
            // re-reads all rows and submits the first imageCount ids.
            public void handleUploaded(FileInfo fileInfo){
                qaImage.setFileId(fileInfo.fileId);
                QaImageDao.saveQaImage(qaImage);

                if(--pendingUploadCount == 0){
                    List<QaImage> images = QaImageDao.findQaImages(question.getQaUserId(), 0);
                    submitQuestionWithImages(fileIds(images, imageCount));
                }
            }

        });
    }

    /**
     * Copies the fileId of the first count rows, in list order; count must not exceed the list
     * size. A row never uploaded contributes -1.
     */
    private static long[] fileIds(List<QaImage> images, int count) {
        long[] imageIdArr = new long[count];
        for(int i=0; i<count; i++){
            imageIdArr[i] = images.get(i).getFileId();
        }
        return imageIdArr;
    }

    /**
     * imageIds is null when the question has no images.
     */
    private void submitQuestionWithImages(long[] imageIds) {
        showLoading(false);
        CreateQuestionRequest request = new CreateQuestionRequest();
        request.getTypedParam().setTitle(question.getTitle());
        request.getTypedParam().setContent(questionEditText.getText().toString());
        request.getTypedParam().setImageIds(imageIds);
        request.getTypedParam().setQaUserId(question.getQaUserId());
        // Both outcomes become handler messages, so the UI work runs in handleMessage.
        request.send(new ResponseCallback() {

            @Override
            public void onSuccess(Object returnValue) {
                Message message = Message.obtain();
                message.what = submitSuccessWhat;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exception) {
                Message message = Message.obtain();
                message.what = uploadFailWhat;
                message.obj = exception;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading indicator is dismissed for every message.
        dismissLoading();
        switch (msg.what){
            case submitSuccessWhat:
                // Cleared before onBackPressed so that onStop deletes the draft instead of saving
                // it.
                canAutoSave = false;
                EventBus.getDefault().post(new QuestionAskedEvent());
                showToast(getResString(R.string.state_create_question_success));
                onBackPressed();
                break;
            case uploadFailWhat:
                showServerError((Exception) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    @Click(R.id.add_img_view)
    void onAddImageClick(View v){
        // The add tile is attached only while fewer than three thumbnails exist. Stored paths are
        // passed in as preselected items, and the picker is capped at 3.
        switch (v.getId()){
            case R.id.add_img_view:
                if(imageContainer.getChildCount() <= 3) {
                    SoftInputUtils.hideSoftInput(this);
                    ArrayList<MediaItem> selectedItems = new ArrayList<>();
                    List<QaImage> qaImages = QaImageDao.findQaImages(question.getQaUserId(), 0);
                    if(qaImages != null) {
                        for (QaImage qaImage : qaImages) {
                            if(!TextUtils.isEmpty(qaImage.getImagePath())){
                                selectedItems.add(new MediaItem(1, Uri.fromFile(new File(qaImage.getImagePath())), qaImage.getImagePath()));
                            }
                        }
                    }
                    openGalleryWithCount(true, 3, selectedItems);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onStop runs after this returns, so the flag is already false there and any exit by back
        // deletes the draft.
        canAutoSave = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(canAutoSave){
            Logger.debug("origin question-------------->" + question);

            question.setContent(questionEditText.getText().toString());
            QuestionDao.saveQuestion(question);
            // This local shadows the field and is reloaded only for the log line.
            Question question = DataSupport.findFirst(Question.class, true);
            Logger.debug("question---------->" + question);
        }else{
            QuestionDao.deleteQuestion(question);
        }
    }

    /**
     * Resets the counters, then either submits at once (no images) or uploads each row that has a
     * path but no fileId. If every row already has an id, all stored ids are submitted without
     * uploading.
     */
    @OptionsItem(R.id.menu_commit)
    void submitQuestion() {
        submitFailed = false;
        pendingUploadCount = 0;
        if(imageCount == 0) {
            submitQuestionWithImages(null);
        }else{
            showLoading(false);
            final List<QaImage> images = QaImageDao.findQaImages(question.getQaUserId(), 0);
            // With no rows found, only a toast is shown and nothing is sent.
            if(images == null){
                showToast(getResString(R.string.state_submit_question_error));
            }else {
                boolean uploadStarted = false;
                for (int i = 0; i < images.size(); i++) {
                    final QaImage image = images.get(i);
                    if(image.getFileId() == -1 && !TextUtils.isEmpty(image.getImagePath())) {
                        uploadStarted = true;
                        uploadImage(image);
                    }
                }
                if(!uploadStarted) {
                    submitQuestionWithImages(fileIds(images, images.size()));
                }
            }
        }
    }

    private String[] requiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    /**
     * Any other request code, or any denied permission, counts as a denial and shows the tip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS && allPermissionsGranted(grantResults)) {
            permissionGranted = true;
        } else {
            permissionGranted = false;
            showPermissionTip();
        }
    }

    private void showPermissionTip(){
        if(permissionTipDialog == null){
            permissionTipDialog = ConfirmDialog.newInstance(getString(R.string.state_question_permission_tip),
                    getString(R.string.control_go_setting), getString(R.string.control_close_page));
            permissionTipDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });

            permissionTipDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AskQuestionPage.this.onBackPressed();
                }
            });
        }

        // The tip is shown after a 500 ms delay, and the dialog instance is reused across denials.
        ThreadUtil.postDelayed(500L, new Runnable() {
            @Override
            public void run() {
                permissionTipDialog.showDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Opens the system details screen for this app's package through a "package:" URI, where
     * permissions can be granted.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse(PACKAGE_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns false on the first denied result, and true for an empty array.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        boolean ret = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                ret = false;
                break;
            }
        }
        return ret;
    }
}
