/*
 * Shows the current user's avatar and lets the user replace it with a gallery image cropped to a
 * square. The crop callback records the cropped image's Uri and passes the bitmap to uploadAvatar.
 * uploadAvatar sends it as a JPEG stream, and on success saveAvatar sends the returned file id to
 * the server. Only when both requests succeed is the new url stored in the user info, the view
 * reloaded from the local Uri and an AvatarAcceptedEvent posted. The loading indicator shown
 * before the upload is dismissed by whichever callback ends that chain, success or failure.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AvatarAcceptedEvent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.UpdateAvatarApi;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AvatarDetailActivity extends ImagePickerActivity{

    @ViewById(R.id.back_ib)
    ImageButton backButton;

    @ViewById(R.id.avatar_iv)
    ImageView avatarView;

    /**
     * Set by onCropResult before the upload starts; saveAvatar's success handler reads it to
     * display the new image and to put it in the posted event.
     */
    private Uri avatarUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw behind a transparent status bar on lollipop and above
        if (Build.VERSION.SDK_INT >= 21) {
            // These flags let the layout extend under the status bar, which is made transparent on
            // the next line; initViews then moves the back button down on the same API levels.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentViewWithBase(R.layout.page_avatar_detail, false);
        initViews();
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT>=21) {
            // Pushes the back button below the status bar only where the window draws behind it,
            // matching the API 21 check in onCreate.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            int top_padding = DeviceUtils.getStatusBarHeight(this);
            params.topMargin = top_padding;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)avatarView.getLayoutParams();
        params.height = DeviceUtils.getScreenSize()[0];

        // Shows the url held in the in-memory user info; it changes only after saveAvatar
        // succeeds.
        ImageLoadUtils.loadUrl(this, MainApp.getInstance().getUserInfo().getAvatarUrl(), avatarView);

        // Picks go to the crop listener only when cropping is on, as on the edit-info page.
        setNeedCrop(true);
        setActivityResultCallback(new CropListener() {
            @Override
            public void onCropResult(Bitmap data, Uri uri) {
                avatarUri = uri;
                uploadAvatar(data);
            }

            @Override
            public void onCropStart() {
                // Asks the picker for a 1:1 crop each time cropping starts, so the uploaded avatar
                // is square.
                setCropSize(1, 1);
            }
        });
    }

    /**
     * Tapping the root layout closes the page just like the back and cancel buttons; only
     * change_avatar_tv starts a new pick.
     */
    @Click(value = {R.id.back_ib, R.id.cancel_tv, R.id.change_avatar_tv, R.id.root_rl})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib :
            case R.id.cancel_tv :
            case R.id.root_rl :
                onBackPressed();
                break;
            case R.id.change_avatar_tv :
                openGallery(true);
                break;
        }
    }

    private void uploadAvatar(Bitmap data) {
        showLoading(false);
        // The success response is cast straight to FileInfo, so the uploader has to hand back that
        // type; an upload failure ends the chain here and saveAvatar is never called.
        FileUploader.upload(ImageUtils.bitmapToJpegStream(data), "", new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object responseInfo) {
                onFileUploaded((FileInfo) responseInfo);
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerError(error);
            }

            public void onFileUploaded(final FileInfo fileInfo) {
                // 上传成功后通知服务器
                saveAvatar(fileInfo);
            }
        });
    }

    private void saveAvatar(final FileInfo fileInfo) {
        final UpdateAvatarApi api = new UpdateAvatarApi();
        // The server gets only the uploaded file's id; the url from the same FileInfo is written
        // locally only after this request succeeds.
        api.getParams().setAvatarId(fileInfo.fileId);
        api.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();

                //  保存到数据库
                UserInfo userInfo = MainApp.getInstance().getUserInfo();
                // Local state changes only on this path, so a failed save leaves the stored avatar
                // url as it was.
                userInfo.setAvatarUrl(fileInfo.fileUrl);
                AvatarLoader.saveUserInfo(userInfo);

                // 更新头像
                ImageLoadUtils.loadUri(AvatarDetailActivity.this, avatarUri, avatarView);

                showToast(getResString(R.string.state_update_avatar_success));
                // Subscribers receive the local cropped-image Uri, not the server url just saved.
                de.greenrobot.event.EventBus.getDefault().post(new AvatarAcceptedEvent(avatarUri));

            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerError(error);
            }
        });
    }
}
