/*
 * Both inputs feed refreshCreateState, which enables create only when a cropped avatar exists and
 * the trimmed name has 1 to 12 characters. Tapping create starts a two-step chain: uploadAvatar
 * sends the bitmap as JPEG, and on success createCircle creates the circle with the returned file
 * id. The loading indicator spans both steps and is dismissed by whichever step ends the chain.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.CreateCircleRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 创建圈子: a square-cropped avatar and a name of at most 12 characters; a circle that needs an audit
 * to join is private. The avatar is uploaded first and the circle created with its file id; the
 * new circle's index page then opens.
 */
@EActivity(R.layout.page_create_circle)
public class CreateCircleBasePage extends ImagePickerActivity {

    /**
     * Counted on the trimmed name, so leading and trailing spaces do not count.
     */
    private static final int MAX_NAME_LENGTH = 12;

    @ViewById(R.id.avatar_iv)
    ImageView avatarImage;
    @ViewById(R.id.circle_name_et)
    EditText circleNameEditText;
    @ViewById(R.id.need_audit_cb)
    CheckBox needAuditCheckBox;
    @ViewById(R.id.cover_view)
    View coverView;
    @ViewById(R.id.create_tv)
    TextView createText;
    @ViewById(R.id.over_count_tip_tv)
    TextView overCountTipText;

    /**
     * Null until a crop succeeds; create stays disabled while it is null.
     */
    private Bitmap avatarBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page draws its own header with back_iv.
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initContent() {
        // Cropping is on, and the ratio is set to 1:1 each time a crop starts, so the avatar is
        // always square.
        setNeedCrop(true);
        setActivityResultCallback(new CropListener() {
            @Override
            public void onCropStart() {
                setCropSize(1, 1);
            }

            @Override
            public void onCropResult(Bitmap bitmap, Uri uri) {
                avatarBitmap = bitmap;
                avatarImage.setImageBitmap(bitmap);
                coverView.setVisibility(View.GONE);
                refreshCreateState();
            }
        });
        circleNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshCreateState();
            }
        });
        // Runs once at start so the button begins disabled, since no avatar exists yet.
        refreshCreateState();
    }

    private void refreshCreateState() {
        // Example: "  Car Club  " trims to 8 characters and passes; a 13-character name shows the
        // over-count tip and disables create.
        int length = circleNameEditText.getText().toString().trim().length();
        overCountTipText.setVisibility(length > MAX_NAME_LENGTH ? View.VISIBLE : View.GONE);
        createText.setEnabled(avatarBitmap != null && length > 0 && length <= MAX_NAME_LENGTH);
    }

    @Click({R.id.avatar_iv, R.id.back_iv, R.id.create_tv})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_iv:
                openGallery(true);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.create_tv:
                // Checked again at tap time: a missing avatar or blank name shows a toast, and a
                // name over 12 characters does nothing here because the tip is already visible.
                if (avatarBitmap == null || TextUtils.isEmpty(circleNameEditText.getText().toString().trim())) {
                    showToast(getResString(R.string.create_circle_incomplete));
                } else if (circleNameEditText.getText().toString().trim().length() <= MAX_NAME_LENGTH) {
                    uploadAvatar();
                }
                break;
            default:
                break;
        }
    }

    private void uploadAvatar() {
        showLoading(false);
        // Success does not dismiss loading; the indicator stays up into createCircle.
        FileUploader.upload(ImageUtils.bitmapToJpegStream(avatarBitmap), "", new ApiRequest.SimpleResponseCallback<FileInfo>() {
            @Override
            public void onRequestSuccess(FileInfo fileInfo) {
                createCircle(fileInfo.fileId);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerErrorWithMessage(e, getResString(R.string.pic_head_upload_fail));
            }
        });
    }

    private void createCircle(long avatarId) {
        // One check box sets both flags, so a circle that needs an audit is always private and one
        // that needs none is always public.
        int needAudit = needAuditCheckBox.isChecked() ? 1 : 0;
        CreateCircleRequest request = new CreateCircleRequest();
        request.getTypedParam().setAvatarId(avatarId);
        request.getTypedParam().setName(circleNameEditText.getText().toString().trim());
        request.getTypedParam().setIsPrivate(needAudit);
        request.getTypedParam().setIsNeedAudit(needAudit);
        request.send(new ApiRequest.SimpleResponseCallback<SimpleCircleInfoPojo>() {
            @Override
            public void onRequestSuccess(SimpleCircleInfoPojo circleInfo) {
                dismissLoading();
                // The index page opens with the id from the response before this page closes.
                PageNavigator.openCreateCircleIndex(CreateCircleBasePage.this, true, circleInfo.circleId);
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }
}
